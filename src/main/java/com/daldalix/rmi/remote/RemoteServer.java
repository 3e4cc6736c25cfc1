/*
 * Declares the server entry point reached over RMI. connect, openAdminSession and getXAResource
 * return RemoteSession, RemoteAdmin and RemoteXAResource, further Remote types whose methods are
 * also remote calls, while the remaining methods manage users and databases and report the port
 * and version.
 */
package com.daldalix.rmi.remote;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This is the main interface to Database Server. It allows the clients to
 * create connection and perform other server level functions. This is used
 * as the stub to connect and execute commands from client.
 */

public interface RemoteServer extends Remote {
  int getPort()throws RemoteException;
  boolean authenticate(String db,String passwd)throws DatabaseException,RemoteException;
  RemoteSession connect(String username,Properties properties)throws DatabaseException,RemoteException;
  void setDebug(boolean debug)throws RemoteException;
  public void setDatabaseOption(String argument1, String argument2, String properties,boolean debug) throws DatabaseException,RemoteException;
  public void createUser(String username, String dbname, String password, String usertype,String usersubtype,boolean isNetwork)throws DatabaseException,RemoteException;
  public void setUser(String username, String permission)throws DatabaseException,RemoteException;
  public String getVersion()throws RemoteException;
  /**
   * The last parameter is a long named database, unlike the String parameters before it.
   */
  public void createDatabase(String databaseName, String databasePassword,String jdbcRoot, String base, String readerWriter,String root, long database)throws DatabaseException,RemoteException;
  public void updateUser(String username, String dbname, String usertype,String usersubtype,String hostname,boolean isNetwork)throws DatabaseException,RemoteException;
  public void dropDatabase(String databaseName)throws DatabaseException,RemoteException;
  /**
   * Unlike RemoteAdmin.shutdownDatabase, which takes a database name and declares only
   * RemoteException, this takes a String named password and can also throw DatabaseException.
   */
  void shutdownDatabase(String password )throws DatabaseException,RemoteException;
  public RemoteAdmin openAdminSession( String password,String argument1)throws DatabaseException,RemoteException;
  public RemoteXAResource getXAResource()throws DatabaseException,RemoteException;
  /**
   * ArrayList results must hold Serializable elements to cross RMI.
   */
  public ArrayList listColumns(String columnName)throws DatabaseException,RemoteException;
  public ArrayList listTables(String database)throws DatabaseException,RemoteException;
 }
