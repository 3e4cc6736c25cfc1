/*
 * Column descriptions are built once from the prepared query's plan, and then the statement runs
 * on each call. Every execute variant ends in executeQuery. That method hands positional values to
 * StatementAccessor.selectRow. It wraps a QueryIterator result in a RemoteResultSetImpl that
 * shares this statement's columns, session and lobs list. Named and row-based calls first turn
 * their input into such an array, and executeUpdate runs one array per set.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.base.Connection;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.StatementAccessor;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.sql99.query.execution.PreparedQueryExecutor;
import com.daldalix.rmi.api.RemotePreparedStatement;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server side of a prepared statement: SQL text a connection prepared
 * (DatabaseSession.openTable gives it as a StatementAccessor over its PlanStatement). A query's
 * rows go back as a RemoteResultSetImpl, with the columns of its result table; any other
 * statement's result (its update count) as it is.
 */
public class RemotePreparedStatementImpl extends UnicastRemoteObject implements
    RemotePreparedStatement {

  private StatementAccessor statement;
  private DatabaseSession2 session;
  /**
   * This stays null when the statement has no query, so getMetaData then returns null.
   */
  private ColumnInfo[] columns;
  /** The lobs of the rows its results hand out (its connection's). */
  private ArrayList lobs;

  public RemotePreparedStatementImpl(StatementAccessor statement, DatabaseSession2 session,
                                     ArrayList lobs) throws DatabaseException, RemoteException {
    this.statement = statement;
    this.session = session;
    this.lobs = lobs;
    PreparedQueryExecutor query = statement.getQuery();
    // Statements without a query, such as updates, get no column descriptions.
    if (query != null) {
      // Only the first table detail of the plan is read, as the shape of the result.
      TableDetail result = query.getPlan().getTableDetails()[0];
      String[] names = result.getColumnNames();
      columns = new ColumnInfo[names.length];
      for (int i = 0; i < names.length; i++) {
        ColumnInfo column = columns[i] = new ColumnInfo();
        column.columnName = column.label = names[i];
        column.type = result.getColumnType(i);
        // A negative type code gets no type name rather than a lookup.
        column.typeName = column.type < 0 ? null : Datatype.getTypeName(column.type);
      }
    }
  }

  public Object executeQuery(Object[] parameters) throws DatabaseException, RemoteException {
    // A null parameter array is sent as an empty one.
    Object result = statement.selectRow(parameters == null ? new Object[0] : parameters, 0);
    return result instanceof QueryIterator ?
        new RemoteResultSetImpl((QueryIterator) result, columns, session,
                                statement.getQuery().getTableDetails(), lobs) : result;
  }

  public int getParameterCount() {
    return statement.getColumnCount();
  }

  public ColumnInformation getMetaData() {
    return columns == null ? null : new TableMetadata(columns);
  }

  public Object executeQueryOptions(Object[] parameters, int flag) throws DatabaseException,
      RemoteException {
    return executeQuery(parameters);
  }

  public Object executeUpdateOptions(Object[] parameters, int flag) throws DatabaseException,
      RemoteException {
    return executeQuery(parameters);
  }

  public Object executeScalar(Object[] parameters, int flag) throws DatabaseException,
      RemoteException {
    return executeQuery(parameters);
  }

  public Object executeNamed(HashMap parameters, int flag) throws DatabaseException,
      RemoteException {
    // Map keys are 1-based Integers. With 3 parameters and a map of {1:"a", 3:5}, the array is
    // ["a", null, 5], so an absent key becomes null.
    Object[] values = new Object[getParameterCount()];
    for (int i = 0; i < values.length; i++)
      values[i] = parameters.get(new Integer(i + 1));
    return executeQuery(values);
  }

  public Object executeWithRow(Row row, int flag) throws DatabaseException, RemoteException {
    return executeQuery(row.getValues());
  }

  /** The results of the runs (update counts), in order. */
  public Object executeUpdate(Object[] parameterSets) throws DatabaseException, RemoteException {
    // Each element must itself be an Object[] of parameter values, or the cast fails. An empty
    // array of sets gives an empty result array.
    Object[] results = new Object[parameterSets.length];
    for (int i = 0; i < results.length; i++)
      results[i] = executeQuery((Object[]) parameterSets[i]);
    return results;
  }

  public Connection getResultMetaData() {
    // This method always throws, whatever the state of the statement.
    throw new UnsupportedOperationException("Method getResultMetaData() not Supported on RMI");
  }
}
