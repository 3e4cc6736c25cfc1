/*
 * Each change method returns a DataEvent for the change it made. update, delete and their At
 * variants name the row through a RowIterator, such as one opened by openCursorWith or
 * openCursorChecked. insert and insertAt take only column numbers and values, because they create
 * a new row.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.sql.Date;

/**
 * Cursor opening and row changes on one table. AuthorizedTableAccess implements it by checking the
 * matching right and then delegating.
 */
public interface TableOperations {
    /**
     * openCursorWith takes a DatabaseSession2 execution context in its last slot, while
     * openCursorChecked takes a TableMetadata there. Both share the predicate, order, access list
     * and column info.
     */
    public RowIterator openCursorWith(ConditionExpression predicate,DefaultOrder order,String[] accessList,
                                          TableDetail columnInfo,DatabaseSession2 executionContext)throws DatabaseException;
    public DataEvent insert(int[] columnNumbers,Object[] values)throws DatabaseException;
  public DataEvent update(RowIterator row,int[] columnNumbers,Object[] values)throws DatabaseException;
    public DataEvent delete(RowIterator row)throws DatabaseException;
    RowIterator openCursorChecked(ConditionExpression predicate, DefaultOrder order, String[] accessList, TableDetail columnInfo, TableMetadata tableAccess) throws
            DatabaseException;
    /**
     * The At variants carry a java.sql.Date alongside the usual arguments.
     */
    public DataEvent deleteAt(RowIterator row,Date date) throws DatabaseException;
  public DataEvent updateAt(RowIterator row,int[] columnNumbers,Object[] values,Date date)throws DatabaseException;
    public DataEvent insertAt(int[] columnNumbers,Object[] values,Date date) throws DatabaseException;
}
