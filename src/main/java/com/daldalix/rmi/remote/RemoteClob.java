/*
 * Declares a remote counterpart of java.sql.Clob with matching method names; character streams
 * come back as RemoteReader and RemoteWriter and ASCII streams as RemoteInputStream and
 * RemoteOutputStream, all Remote types used through further calls.
 */
package com.daldalix.rmi.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

public interface RemoteClob extends Remote{
  public long length() throws SQLException ,RemoteException;
  public  String getSubString(long pos,int length) throws SQLException ,RemoteException;
  public  RemoteReader getCharacterStream ()throws SQLException ,RemoteException;
  public  RemoteInputStream getAsciiStream() throws SQLException ,RemoteException;
  public  long setString(String str, long offset) throws SQLException ,RemoteException;
  /**
   * The Clob argument must be Serializable to cross RMI.
   */
  public  long setClob(Clob clob, long offset) throws SQLException ,RemoteException;
  public  int setString(long pos, String str, int offset, int len) throws SQLException ,RemoteException;
  public  RemoteOutputStream setAsciiStream(long pos)throws SQLException ,RemoteException;
  public  RemoteWriter setCharacterStream (long pos)throws SQLException ,RemoteException;
  public  void truncate(long len) throws SQLException ,RemoteException;
}
