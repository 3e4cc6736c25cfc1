/*
 * Applies insert, update and delete operations for one named table to its table store, bracketing
 * most of them in a statement of the session's server handle. The bracketed methods follow one
 * sequence. They begin the statement and install a fresh unique-key registry and the handle on the
 * session's shared context. Next they convert raw values into typed column values using the
 * table's metadata and call the store. They finish by ending the statement and adding the handle's
 * session id to the store's result info. Any failure aborts the statement before rethrowing. The
 * InSession variants use a caller-supplied context, and they and insertForInsertedRows neither
 * begin nor end a statement.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.common.RowFetcher;
import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session.ColumnIndexes;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseMessageException;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.ResultKeys;

import java.sql.Date;

/**
 Runs the record operations of one table on its table store within the session.

 */
public class TableQueryExecutor implements TableAccessor2 {
  /**
   * Session that supplies the server handle, the session context and table definitions; setSession
   * replaces it for later calls.
   */
  private DatabaseSession2 connection;
  /**
   * Store that performs the record operations; every insert, update and delete here ends in one
   * call on it.
   */
  private TableOperations tableStore;
  private QualifiedIdentifier tableName;

  private RowSource queryCache;


  //Constructor
    public TableQueryExecutor(QualifiedIdentifier tableName, Dictionary connection,
                            TableOperations tableStore, RowSource queryCache) throws DatabaseException {
    this.tableName = tableName;
    this.connection = connection;
    this.tableStore = tableStore;
    this.queryCache = queryCache;
  }

  /**
   * Delegates with null columns, so the values array is matched against every column of the table
   * in ColumnIndexes.all order.
   */
  public ResultInfo insertRow(Object[] values) throws DatabaseException {
    return insertRow(null, values);
  }

  /**
   * isActual is true only when values is non-null and is passed to the store as the last argument;
   * null columns selects every column of the table.
   */
  public ResultInfo insertRow(int[] columns, Object[] values) throws
      DatabaseException {
    // for query its values will be null
    boolean isActual = values != null;
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    // beginStatement comes before any store call, and every exit below closes it with either
    // endStatement or abortStatement.
    serverSessionHandle.beginStatement();
    // Each call installs a new registry and the current handle on the shared session context
    // before the store sees that context.
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    // All three handlers abort the statement before leaving. DatabaseException and
    // DatabaseMessageException are rethrown unchanged. Any other exception is wrapped with its
    // message under code DSE0, so callers only see the two database exception types.
    try {
      ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
      // Null columns expands to all columns, and a null values array then becomes one null per
      // column, e.g. a 3-column table gets {null,null,null}.
      if (columns == null) {
        if (columnMetadata.getColumnCount() < 5) {
        }
        columns = ColumnIndexes.all(columnMetadata.getColumnCount());
        if (values == null)
          values = new Object[columns.length];
      }
      // Indexes, types and sizes are all resolved from the same metadata and columns array, so
      // each typed value lines up position by position with columns.
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
          RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      // The store's result is cast to Parameters, whose result info becomes this method's return
      // value.
      parameters = (Parameters) tableStore.insertRecord(columns, newValues, sessionContext, isActual);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    // Reached only when the store call succeeded; the statement is ended before its result info is
    // read.
    serverSessionHandle.endStatement(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    // Adds the handle's session id to the store's result info under a shared result key, so
    // callers receive it beside the store's own entries.
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Follows the same sequence as insertRow but calls the store's versioned insert with the
   * timestamp.
   */
  public ResultInfo insertVersion(int[] columns, Object[] values, Date timeStamp) throws
      DatabaseException {

    // for query its values will be null
    boolean isActual = values != null;
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
      if (columns == null) {
        // Unlike insertRow, null columns expands through ColumnIndexes.allOrdered.
        columns = ColumnIndexes.allOrdered(columnMetadata.getColumnCount());
        if (values == null)
          values = new Object[columns.length];
      }
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
          RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = (Parameters) tableStore.insertVersion2(columns, newValues, sessionContext, isActual,
                                    timeStamp);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.endStatement(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Builds a row with a null for every column and passes it to the versioned insert with isActual
   * false and the given timestamp.
   */
  public ResultInfo insertDefaultVersion(Date timeStamp) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
      // Always targets every column; there is no caller-supplied column list here.
      int[] columns = ColumnIndexes.all(columnMetadata.getColumnCount());
      Object[] values = new Object[columns.length];
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
          RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = (Parameters) tableStore.insertVersion2(columns, newValues, sessionContext, false,
                                    timeStamp);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.endStatement(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Inserts with no metadata lookup or value conversion.
   */
  public ResultInfo insertDefaultRow() throws DatabaseException {
    // for query its values will be null
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      // Null columns and values go straight to the store with isActual false.
      parameters = (Parameters) tableStore.insertRecord(null, null, sessionContext, false);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.endStatement(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Deletes the rows yielded by the iterator inside a statement bracket.
   */
  public ResultInfo deleteRows(RowIterator rowIteretor) throws DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);
    // Only this method copies the connection's transaction flag onto the context before the store
    // call.
    sessionContext.setInTransaction(connection.isInTransaction());
	Parameters parameters = null;
	try {
	  parameters = (Parameters) tableStore.delete(rowIteretor, sessionContext);
	}
    catch (DatabaseException dbexcep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }
    serverSessionHandle.endStatement(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Versioned delete: the timestamp is passed to the store, and the context's transaction flag is
   * left as it was.
   */
  public ResultInfo deleteVersion(RowIterator rowIteretor, Date timeStamp) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);
	Parameters parameters = null;
	try {
	  parameters = (Parameters) tableStore.deleteVersion2(rowIteretor,
										 timeStamp,sessionContext);
	}
	catch (DatabaseException dbexcep) {
	  serverSessionHandle.abortStatement(sessionContext);
	  throw dbexcep;
	}
	catch (DatabaseMessageException dbErr) {
	  serverSessionHandle.abortStatement(sessionContext);
	  throw dbErr;
	}
	catch (Exception excep) {
	  serverSessionHandle.abortStatement(sessionContext);
	  throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
	}
	serverSessionHandle.endStatement(sessionContext);
	ResultInfo resultInfo = parameters.getResultInfo();
	resultInfo.put(ResultKeys.KEYS[3],
				  serverSessionHandle.getSessionId());
	return resultInfo;
  }

  /**
   * columns and values are parallel: values[i] is converted with the type and size of columns[i]
   * before the store applies them to the iterator's rows.
   */
  public ResultInfo updateRows(RowIterator rowIteretor, int[] columns,
                                    Object[] values) throws DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

	Parameters parameters = null;
	try {
	  ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
	  // The table definition is read again on each call, so the conversion follows the table's
	  // current definition.
	  int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
	  ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
		  columnIndexes,
		  RowFetcher.resolveTypes(columns, columnMetadata),
		  RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
	  parameters = (Parameters) tableStore.update(rowIteretor, columns, newValues, sessionContext);
	}
	catch (DatabaseException dbexcep) {
	  serverSessionHandle.abortStatement(sessionContext);
	  throw dbexcep;
	}
	catch (DatabaseMessageException dbErr) {
	  serverSessionHandle.abortStatement(sessionContext);
	  throw dbErr;
	}
	catch (Exception excep) {
	  serverSessionHandle.abortStatement(sessionContext);
	  throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
	}
	serverSessionHandle.endStatement(sessionContext);
	ResultInfo resultInfo = parameters.getResultInfo();
	resultInfo.put(ResultKeys.KEYS[3],
				  serverSessionHandle.getSessionId());
	return resultInfo;
  }

  /**
   * Runs inside a statement the caller manages: there is no begin, end or abort, the caller's
   * context is used as is, exceptions propagate unchanged, and no session id is added to the
   * result.
   */
  public ResultInfo updateRowsInSession(RowIterator rowIteretor, int[] columns,
                                    Object[] values,SessionContext sessionContext) throws DatabaseException {
    Parameters parameters =null;
    ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
    int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
    ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
      columnIndexes,
      RowFetcher.resolveTypes(columns, columnMetadata),
      RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
    parameters = (Parameters) tableStore.update(rowIteretor, columns, newValues, sessionContext);
    return parameters.getResultInfo();
  }


  /**
   * Follows the same sequence as updateRows but calls the store's versioned update with the
   * timestamp.
   */
  public ResultInfo updateVersion(RowIterator rowIteretor, int[] columns,
                                        Object[] values, Date timeStamp) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.beginStatement();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
		  RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = (Parameters) tableStore.updateVersion2(rowIteretor, columns,
                                      newValues, sessionContext, timeStamp);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.abortStatement(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.abortStatement(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }
    serverSessionHandle.endStatement(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Fills the session context like the bracketed methods, but never begins, ends or aborts a
   * statement, so any bracket belongs to the caller. Only DatabaseException is caught, and it is
   * rethrown as is.
   */
  public ResultInfo insertForInsertedRows(RowIterator rowIteretor, int[] columns,
                                         Object[] values, boolean isActual) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      ColumnMetadata columnMetadata = connection.getTableDefinition(tableName);
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
		  RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = (Parameters) tableStore.insertForAlreadyInsertedRecord2(rowIteretor, columns,
            newValues, sessionContext,
            isActual);
    }
    catch (DatabaseException dbexcep) {
      throw dbexcep;
    }
    // The session id is still added to the result, as in the bracketed methods.
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getSessionId());
    return resultInfo;
  }

  /**
   * Deletes with the caller's context and no statement bracket, and returns the result info
   * without a session id.
   */
  public ResultInfo deleteRowsInSession(RowIterator rowIteretor,
                                       SessionContext sessionContext) throws
      DatabaseException {
    Parameters parameters = (Parameters) tableStore.delete(rowIteretor, sessionContext);
    return parameters.getResultInfo();
  }

  /**
   * The cast throws ClassCastException unless the argument is a Dictionary.
   */
  public void setSession(DatabaseSession2 connection) throws DatabaseException {
    this.connection = (Dictionary) connection;
  }
}
