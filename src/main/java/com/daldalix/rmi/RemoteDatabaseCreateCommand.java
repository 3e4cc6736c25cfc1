package com.daldalix.rmi;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.utility.command.CommandStatement;
import com.daldalix.rmi.api.RemoteSessionSetup;

import java.rmi.RemoteException;

/**
 * Collects connection settings through setters and sends them all in one remote call when execute
 * runs.
 */
public class RemoteDatabaseCreateCommand implements CommandStatement {

    /**
     * reference of the RemoteSessionSetup
     */
    RemoteSessionSetup creator = null;

    /**
     * dataDirectory is the name of data directory
     */
    String dataDirectory;

    /**
     * userName is the name of user on whose behalf we are making connection
     */
    String userName;

    /**
     * password is the password of user on whose behalf we are making connection
     */
    String password;

    /**
     * createIfMissing is set by enableCreateIfMissing()
     */
    boolean createIfMissing;

    /**
     * readOnly is true if we want to make Read Only Database
     */
    boolean readOnly;

    /**
     * databaseName is the name of database
     */
    String databaseName = null;

    public RemoteDatabaseCreateCommand(RemoteSessionSetup creator,
                                       String databaseName) {
        this.creator = creator;


        this.databaseName = databaseName;

    }
    public void setDataDirectory(String logicalpath) {
        this.dataDirectory = logicalpath;
    }


    public void setUserName(String username) {
       this.userName = username;

    }

    public void setPassword(String password) {
    this.password = password;

    }

    /**
     * Both flags can only be switched on; no method here turns them back off.
     */
    public void enableReadOnly() {
      this.readOnly = true;
    }

    public void enableCreateIfMissing() {
      this.createIfMissing = true;
    }

    public String execute() throws DatabaseException
    {

       try {
         // Setters must run before execute for their values to count. Fields never set are sent as
         // null or false.
         creator.registerConnection(databaseName,dataDirectory,userName,password,readOnly,createIfMissing);
         // The version string is fetched only after registerConnection returns without a
         // RemoteException.
         return creator.getServerVersion();
      } catch (RemoteException ex) {
          throw new RuntimeException(ex.getMessage());
      }


    }


}
