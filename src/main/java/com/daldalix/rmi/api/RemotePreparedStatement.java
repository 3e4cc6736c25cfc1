package com.daldalix.rmi.api;

import com.daldalix.common.base.Connection;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * A statement a connection prepared (RemoteStatement.prepareStatement; A_1741 on the wire),
 * served by RemotePreparedStatementImpl, run by the client through RemoteStatementWrapper. Run
 * with the values of its ? (from the first), a query gives its rows as a RemoteResultSet, any
 * other statement its result (an update count). The flags of the execute calls are kept for the
 * callers: the results are the same.
 */
public interface RemotePreparedStatement extends Remote {

  Object executeQuery(Object[] parameters) throws DatabaseException, RemoteException;

  /** The number of its ?. */
  int getParameterCount() throws RemoteException;

  /** The columns of a query's rows (a TableMetadata); null for another statement. */
  ColumnInformation getMetaData() throws DatabaseException, RemoteException;

  Object executeQueryOptions(Object[] parameters, int flag) throws DatabaseException,
      RemoteException;

  Object executeUpdateOptions(Object[] parameters, int flag) throws DatabaseException,
      RemoteException;

  Object executeScalar(Object[] parameters, int flag) throws DatabaseException, RemoteException;

  /** The values of the ? by their number (Integer keys, from 1). */
  Object executeNamed(HashMap parameters, int flag) throws DatabaseException, RemoteException;

  /** The values of the ? are the row's. */
  Object executeWithRow(Row row, int flag) throws DatabaseException, RemoteException;

  /** A batch: runs the statement once for each set of values (an Object[] each), in order. */
  Object executeUpdate(Object[] parameterSets) throws DatabaseException, RemoteException;

  Connection getResultMetaData() throws DatabaseException, RemoteException;
}
