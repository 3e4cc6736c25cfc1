package com.daldalix.daffodildb.server.session2;

import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;
import java.util.Properties;

public interface DatabaseDriver {

  public final static String PRODUCT_NAME = "ORCHID";
  public final static String EMPTY = "";
  /**
   * These are key names for the Properties given to getDatabase. DatabaseHandle.connect sets the
   * USER and PASSWORD keys before each call.
   */
  public final static String HOME = "daffodilDB_home";
  public final static String UNICODE_SUPPORT = "UNICODESUPPORT";
  public final static String MULTI_FILE_SUPPORT = "MULTIFILESUPPORT";
  public final static String INITIAL_FILE_SIZE = "INITIALFILESIZE";
  public final static String INCREMENT_FACTOR = "INCREMENTFACTOR";
  public final static String ENCRYPTION_SUPPORT = "ENCRYPTIONSUPPORT";
  public final static String ENCRYPTION_ALGO = "ENCRYPTIONALGO";
  public final static String ENCRYPTION_KEY = "ENCRYPTIONKEY";
  public final static String CLUSTER_SIZE = "CLUSTERSIZE";
  /**
   * This is a boolean default, not a property key, and it is not listed in PROPERTY_NAMES.
   */
  public static final boolean DEFAULT_ENABLED = true;
  public final static String USER = "USER";
  public final static String PASSWORD = "PASSWORD";
  public final static String CREATE = "CREATE";
  public static final String IS_CREATED = "ISCREATED";
  public final static String CONSTRAINT_CHECKING = "CONSTRAINT_CHECKING";
  public final static String XID = "XID";
  public final static String VERBOSE = "VERBOSE";
  public final static String SCHEMA = "SCHEMA";
  public final static String READ_ONLY = "READONLY";
  /** The database an XA branch works on (XAResourceManager.startTransaction). */
  public final static String DATABASE = "DATABASE";
  /**
   * Lists every key constant above except PRODUCT_NAME and EMPTY, with HOME first. A new key must
   * be appended here to be included in this list.
   */
  public final static String PROPERTY_NAMES[] = {HOME, MULTI_FILE_SUPPORT, UNICODE_SUPPORT, INITIAL_FILE_SIZE,
      INCREMENT_FACTOR, ENCRYPTION_SUPPORT, ENCRYPTION_ALGO, ENCRYPTION_KEY, CLUSTER_SIZE, USER, PASSWORD, CREATE,
      IS_CREATED, CONSTRAINT_CHECKING, XID, VERBOSE, SCHEMA, READ_ONLY, DATABASE};

  /**
   * Get the database with the above attributes.
   * @param databaseName String Name of Database to be accessed.
   * @param property Properties properties of the database.
   * @exception DatabaseException
   * @return DatabaseSession DatabaseSession
   */
  public DatabaseSession getDatabase(String databaseName, Properties property) throws
      DatabaseException;

  /**
   * Get a XAResourceManager
   * @exception DatabaseException
   * @return XAResourceManager
   */
  public XAResourceManager getXAResourceManager() throws DatabaseException;

  /**
   * To get the DatabaseManager.
   * @param databaseName String Name of database.
   * @param userName String Name of user.
   * @exception DatabaseException
   * @return DatabaseManager DatabaseManager
   */
  public DatabaseManager getDatabaseManager(String databaseName, String userName) throws
      DatabaseException;

  public String getDriverName() throws DatabaseException;

  public int getVersion() throws DatabaseException;

  public boolean checkUser(String UserName, String PassWord) throws DatabaseException;

  public void deleteUser(String UserName) throws DatabaseException;

  /**
   * For create new database.
   * @param dbName String Name of the new database.
   * @param userName String Name of the user.
   * @param password String Password of the user.
   * @param dDLVersion String
   * @param encAlgo String Algorithm to be used for encryption.
   * @param encKey String Encryption key of the database.
   * @param incFactor long
   * @exception DatabaseException
   */
  public void createDatabase(String dbName, String userName, String password,
                String dDLVersion, String encAlgo, String encKey, long incFactor) throws
      DatabaseException;

  /**
   * This method takes the user name and returns all the databases having the given user name.
   * @param UserName String name of user
   * @exception DatabaseException
   * @return ArrayList names of the databases.
   */
  public ArrayList getDatabases(String UserName) throws DatabaseException;

  public void dropDatabase(String databaseName, String UserName, String PassWord,
                 boolean b) throws DatabaseException;

  /**
   * To create a user.
   * @param username String Name of user
   * @param password String Password of the user.
   * @param databaseName String Name of the database.
   * @param encKey String
   * @param comment String
   * @param dbVersion boolean
   * @exception DatabaseException
   */
  public void createUser(String username, String password,
                 String databaseName, String encKey, String comment,
                 boolean dbVersion) throws DatabaseException;

  /**
   * For getting list of all users of the database.
   * @param databaseName String Name of the database.
   * @exception DatabaseException
   * @return ArrayList name of users.
   */
  public ArrayList getUsers(String databaseName) throws DatabaseException;

  public void closeDatabase(String databaseName) throws DatabaseException;

  public void changeDatabaseOwner(String currrentOwner, String currPassword, String newOwner,String databaseName,
                 String superUser, boolean dbVersion) throws DatabaseException;

  public void changeUser(String UserName, String curruser) throws DatabaseException;

}
