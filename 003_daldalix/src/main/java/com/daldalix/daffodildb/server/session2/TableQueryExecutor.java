package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.common.RowFetcher;
import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.server.execution.result.Parameters;
import com.daldalix.daffodildb.server.execution.result.ResultInfo;
import com.daldalix.daffodildb.server.session2.query.cache.RowSource;
import com.daldalix.daffodildb.server.datadictionarysystem.TableDefinition;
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
  private DatabaseSession2 connection;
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

  public ResultInfo executeQuery(Object[] values) throws DatabaseException {
    return executeQueryWithColumns(null, values);
  }

  public ResultInfo executeQueryWithColumns(int[] columns, Object[] values) throws
      DatabaseException {
    // for query its values will be null
    boolean isActual = values != null;
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      TableDefinition columnMetadata = connection.getTableDefinition(tableName);
      if (columns == null) {
        if (columnMetadata.getColumnCount() < 5) {
        }
        columns = ColumnIndexes.all(columnMetadata.getColumnCount());
        if (values == null)
          values = new Object[columns.length];
      }
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
          RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = tableStore.insertRecord(columns, newValues, sessionContext, isActual);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.addTrigger(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeQueryAsOf(int[] columns, Object[] values, Date timeStamp) throws
      DatabaseException {

    // for query its values will be null
    boolean isActual = values != null;
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      TableDefinition columnMetadata = connection.getTableDefinition(tableName);
      if (columns == null) {
        columns = ColumnIndexes.allOrdered(columnMetadata.getColumnCount());
        if (values == null)
          values = new Object[columns.length];
      }
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
          RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = tableStore.insertVersion2(columns, newValues, sessionContext, isActual,
                                    timeStamp);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.addTrigger(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeQueryAt(Date timeStamp) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      TableDefinition columnMetadata = connection.getTableDefinition(tableName);
      int[] columns = ColumnIndexes.all(columnMetadata.getColumnCount());
      Object[] values = new Object[columns.length];
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
          RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = tableStore.insertVersion2(columns, newValues, sessionContext, false,
                                    timeStamp);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.addTrigger(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeAll() throws DatabaseException {
    // for query its values will be null
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      parameters = tableStore.insertRecord(null, null, sessionContext, false);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }

    serverSessionHandle.addTrigger(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeWhere(RowIterator rowIteretor) throws DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);
    sessionContext.setInTransaction(connection.isInTransaction());
	Parameters parameters = null;
	try {
	  parameters = tableStore.delete(rowIteretor, sessionContext);
	}
    catch (DatabaseException dbexcep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }
    serverSessionHandle.addTrigger(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeWhereAsOf(RowIterator rowIteretor, Date timeStamp) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);
	Parameters parameters = null;
	try {
	  parameters = tableStore.deleteVersion2(rowIteretor,
										 timeStamp,sessionContext);
	}
	catch (DatabaseException dbexcep) {
	  serverSessionHandle.registerHandler(sessionContext);
	  throw dbexcep;
	}
	catch (DatabaseMessageException dbErr) {
	  serverSessionHandle.registerHandler(sessionContext);
	  throw dbErr;
	}
	catch (Exception excep) {
	  serverSessionHandle.registerHandler(sessionContext);
	  throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
	}
	serverSessionHandle.addTrigger(sessionContext);
	ResultInfo resultInfo = parameters.getResultInfo();
	resultInfo.put(ResultKeys.KEYS[3],
				  serverSessionHandle.getServerSession().getSessionId());
	return resultInfo;
  }

  public ResultInfo executeFiltered(RowIterator rowIteretor, int[] columns,
                                    Object[] values) throws DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

	Parameters parameters = null;
	try {
	  TableDefinition columnMetadata = connection.getTableDefinition(tableName);
	  int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
	  ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
		  columnIndexes,
		  RowFetcher.resolveTypes(columns, columnMetadata),
		  RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
	  parameters = tableStore.update(rowIteretor, columns, newValues, sessionContext);
	}
	catch (DatabaseException dbexcep) {
	  serverSessionHandle.registerHandler(sessionContext);
	  throw dbexcep;
	}
	catch (DatabaseMessageException dbErr) {
	  serverSessionHandle.registerHandler(sessionContext);
	  throw dbErr;
	}
	catch (Exception excep) {
	  serverSessionHandle.registerHandler(sessionContext);
	  throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
	}
	serverSessionHandle.addTrigger(sessionContext);
	ResultInfo resultInfo = parameters.getResultInfo();
	resultInfo.put(ResultKeys.KEYS[3],
				  serverSessionHandle.getServerSession().getSessionId());
	return resultInfo;
  }

  public ResultInfo executeFilteredWithContext(RowIterator rowIteretor, int[] columns,
                                    Object[] values,SessionContext sessionContext) throws DatabaseException {
    Parameters parameters =null;
    TableDefinition columnMetadata = connection.getTableDefinition(tableName);
    int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
    ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
      columnIndexes,
      RowFetcher.resolveTypes(columns, columnMetadata),
      RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
    parameters = tableStore.update(rowIteretor, columns, newValues, sessionContext);
    return parameters.getResultInfo();
  }


  public ResultInfo executeFilteredAsOf(RowIterator rowIteretor, int[] columns,
                                        Object[] values, Date timeStamp) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    serverSessionHandle.release();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      TableDefinition columnMetadata = connection.getTableDefinition(tableName);
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
		  RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = tableStore.updateVersion2(rowIteretor, columns,
                                      newValues, sessionContext, timeStamp);
    }
    catch (DatabaseException dbexcep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbexcep;
    }
    catch (DatabaseMessageException dbErr) {
      serverSessionHandle.registerHandler(sessionContext);
      throw dbErr;
    }
    catch (Exception excep) {
      serverSessionHandle.registerHandler(sessionContext);
      throw new DatabaseException("DSE0", new Object[] { excep.getMessage()});
    }
    serverSessionHandle.addTrigger(sessionContext);
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeFilteredQuery(RowIterator rowIteretor, int[] columns,
                                         Object[] values, boolean isActual) throws
      DatabaseException {
    ServerSessionHandle serverSessionHandle = connection.getServerSessionHandle();
    UniqueKeyRegistry uniqueKeyRegistry = new UniqueKeyRegistry();
    SessionContext sessionContext = connection.getSessionContext();
    sessionContext.setUniqueKeys(uniqueKeyRegistry);
    sessionContext.setHandle(serverSessionHandle);

    Parameters parameters = null;
    try {
      TableDefinition columnMetadata = connection.getTableDefinition(tableName);
      int[] columnIndexes = RowFetcher.resolveIndexes(columns, columnMetadata);
      ColumnValue[] newValues = DataUtils.createColumnValues(DataUtils.toValues(values),
          columnIndexes,
		  RowFetcher.resolveTypes(columns, columnMetadata),
          RowFetcher.resolveSizes(columns, columnMetadata), columnMetadata.getCollator());
      parameters = tableStore.insertForAlreadyInsertedRecord2(rowIteretor, columns,
            newValues, sessionContext,
            isActual);
    }
    catch (DatabaseException dbexcep) {
      throw dbexcep;
    }
    ResultInfo resultInfo = parameters.getResultInfo();
    resultInfo.put(ResultKeys.KEYS[3],
                   serverSessionHandle.getServerSession().getSessionId());
    return resultInfo;
  }

  public ResultInfo executeWithContext(RowIterator rowIteretor,
                                       SessionContext sessionContext) throws
      DatabaseException {
    Parameters parameters = tableStore.delete(rowIteretor, sessionContext);
    return parameters.getResultInfo();
  }

  public void setConnection(DatabaseSession2 connection) throws DatabaseException {
    this.connection = (Dictionary) connection;
  }
}
