package com.daldalix.rmi;

import com.daldalix.common.base.Connection;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.rmi.api.RemotePreparedStatement;
import com.daldalix.rmi.api.RemoteResultSet;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Adapts a RemotePreparedStatement to PlanStatement (also named ServerSession). Each method makes a single remote call, and
 * any RemoteException is rethrown as a RuntimeException carrying only its message.
 */
public class RemoteStatementWrapper implements PlanStatement {


  RemotePreparedStatement remote;
  public RemoteStatementWrapper(RemotePreparedStatement remote) {

    this.remote =remote;
  }

  /**
   *
   * @param params Object[]
   * @throws DatabaseException
   * @return Object
   */
  public Object execute(Object[] params) throws DatabaseException {
    try {
    Object obj = remote.executeQuery(params);
    // A remote result set is wrapped in a RemoteTableWrapper so callers receive a DataSource. Any
    // other result is returned unchanged.
    if(obj instanceof RemoteResultSet )return new RemoteTableWrapper((RemoteResultSet)obj);
    else return obj;
    }
    catch (RemoteException ex) {
     throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return int
   */
  public int getParameterCount() {
    try {
      return remote.getParameterCount();
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return ColumnInformation
   * @throws DatabaseException
   */
  public ColumnInformation getDataDictionary() throws DatabaseException {
    try {
      return remote.getMetaData();
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }
   }

  /**
   *
   * @param params Object[]
   * @param flag int
   * @throws DatabaseException
   * @return Object
   */
  public Object executeWithFlag(Object[] params, int flag) throws
      DatabaseException {
    try {
      return wrapResult(remote.executeQueryOptions(params,flag));
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }

  }
  public Object executeRaw(Object[] args, int flag) throws DatabaseException {
    try {
      // This result is returned without wrapping, so a result set would come back as the bare
      // remote reference.
      return remote.executeUpdateOptions(args,flag);
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param params Object[]
   * @param flag int
   * @throws DatabaseException
   * @return Object
   */
  public Object executeUpdate(Object[] params, int flag) throws
      DatabaseException {
    try {
      return wrapResult(remote.executeScalar(params,flag));
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   *
   * @param param HashMap
   * @param flag int
   * @throws DatabaseException
   * @return Object
   */
  public Object executeWithParams(HashMap param, int flag) throws
      DatabaseException {
    try{
    return wrapResult(remote.executeNamed(param, flag));
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   * Only RemoteResultSet values are wrapped; null and all other values pass through as they are.
   */
  private Object wrapResult(Object result) throws DatabaseException,RemoteException{
    if(result instanceof RemoteResultSet) return new RemoteTableWrapper((RemoteResultSet)result);
    return result;
  }
  /**
   *
   * @param context Row
   * @param flag int
   * @throws DatabaseException
   * @return Object
   */
  public Object executeWithContext(Row context, int flag) throws
      DatabaseException {
    try {
      return wrapResult(remote.executeWithRow(context, flag));
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   *
   * @param params Object[]
   * @throws DatabaseException
   * @return Object
   */
  public Object executeBatch(Object[] params) throws DatabaseException {
    try {
      return wrapResult(remote.executeUpdate(params));
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return Connection
   * @throws DatabaseException
   */
  public Connection getSystemInfo() throws DatabaseException {
    try {
      return remote.getResultMetaData();
    }
    catch (RemoteException ex) {
        throw new RuntimeException(ex.getMessage());
    }

  }


}
