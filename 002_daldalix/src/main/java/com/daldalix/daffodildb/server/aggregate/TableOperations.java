package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.query.access.ColumnName;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.query.rowdata.cursor.Row;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.sql.Date;

/**
 * Cursor opening and row changes on one table. AuthorizedTableAccess implements it by checking the
 * matching right and then delegating.
 */
public interface TableOperations {
    public Row openCursorWith(ConditionExpression predicate,DefaultOrder order,String[] accessList,
                                          ColumnName columnInfo,ExecutionContext executionContext)throws DatabaseException;
    public DataEvent insert(int[] columnNumbers,Object[] values)throws DatabaseException;
  public DataEvent update(Row row,int[] columnNumbers,Object[] values)throws DatabaseException;
    public DataEvent delete(Row row)throws DatabaseException;
    Row openCursorChecked(ConditionExpression predicate, DefaultOrder order, String[] accessList, ColumnName columnInfo, TableMetadata tableAccess) throws
            DatabaseException;
    /**
     * The At variants carry a java.sql.Date alongside the usual arguments.
     */
    public DataEvent deleteAt(Row row,Date date) throws DatabaseException;
  public DataEvent updateAt(Row row,int[] columnNumbers,Object[] values,Date date)throws DatabaseException;
    public DataEvent insertAt(int[] columnNumbers,Object[] values,Date date) throws DatabaseException;
}
