/*
 * Wraps one prepared statement as a table accessor, so callers can treat SQL text like a table.
 * Each of the five row operations (insert, update, delete, select, remove) runs that same
 * statement with the given array as its parameters and returns its result. The parameter
 * description comes from the statement when it is built and serves as the row info and column
 * count.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.query.execution.PreparedQueryExecutor;
import com.daldalix.common.exception.DatabaseException;

import java.util.HashMap;

/**
 * A prepared statement as DatabaseSession.openTable gives it: each row operation runs the
 * statement with the values as its parameters and gives its result; the row info describes its
 * parameters.
 */
public class StatementAccessor implements TableAccessor {
  private PlanStatement statement;
  private com.daldalix.database.general.ColumnMetadata parameters;
  private int accessMode;

  public StatementAccessor(PlanStatement statement, int accessMode) {
    this.statement = statement;
    this.accessMode = accessMode;
    // The statement's statementInfo field is read through BaseStatement when the statement is one,
    // and through BaseQueryStatement otherwise.
    Object info = statement instanceof BaseStatement ? ((BaseStatement) statement).statementInfo :
        ((BaseQueryStatement) statement).statementInfo;
    this.parameters = (com.daldalix.database.general.ColumnMetadata) info;
  }

  public Object insertRow(Object[] object) throws DatabaseException {
    return statement.execute(object);
  }

  /**
   * The int argument is ignored, so the statement text alone picks the row, for example through
   * WHERE CURRENT OF.
   */
  public Object updateRow(Object[] object, int identifier) throws DatabaseException {
    return statement.execute(object);
  }

  public Object deleteRow(Object[] object, int identifier) throws DatabaseException {
    return statement.execute(object);
  }

  public Object selectRow(Object[] object, int i) throws DatabaseException {
    return statement.execute(object);
  }

  public Object removeRow(Object[] object) throws DatabaseException {
    return statement.execute(object);
  }

  public int getColumnCount() {
    // If the parameter metadata throws, the count is given as zero, because this method declares
    // no exception.
    try {
      return parameters.getColumnCount();
    }
    catch (DatabaseException ex) {
      return 0;
    }
  }

  public Object updateRowByMap(HashMap hmap, int i) throws DatabaseException {
    throw new UnsupportedOperationException("updateRowByMap()");
  }

  public ColumnMetadata getTableInfo() throws DatabaseException {
    throw new UnsupportedOperationException("getTableInfo()");
  }

  public com.daldalix.database.general.ColumnMetadata getRowInfo() {
    return parameters;
  }

  /** A query's prepared plan (its result table, its tables); null for another statement. */
  public PreparedQueryExecutor getQuery() {
    return statement instanceof BaseQueryStatement ?
        (PreparedQueryExecutor) ((BaseQueryStatement) statement).queryExecutor : null;
  }

  /**
   * The mode is only stored and returned; no row operation reads it.
   */
  public void setAccessMode(int newAccessType) {
    accessMode = newAccessType;
  }

  public int getAccessMode() {
    return accessMode;
  }

  /**
   * Does nothing here; the accessor made for a cursor overrides it to close that cursor.
   */
  public void closeRowSource() {
  }
}
