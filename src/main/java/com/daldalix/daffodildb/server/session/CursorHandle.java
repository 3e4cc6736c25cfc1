/*
 * Declares the per-table cursor contract. Query methods turn a Query into a RowIterator, and write
 * methods return a Parameters result. Listeners are attached and detached by SessionContext, and
 * the cursor reports its table name, row count and schema lock. Updates and deletes pick their
 * target rows through a RowIterator, while inserts take only columns and values.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.query.condition.Query;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;

/**
 * CursorHandle is used to access the datastore for insertion, deletion, updation of data.
 */

public interface CursorHandle {
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator executeQuery(Query query,DatabaseSession2 store)
      throws DatabaseException;
  public Parameters insertRows(int[] columns,Object[] values )throws DatabaseException;
  /**
   * The int[] column positions and the Object[] values travel side by side, as in insertRows, and
   * the iterator supplies the rows they apply to.
   */
  public Parameters updateRows( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator rows,int[] columns,Object[] values )throws DatabaseException;
  /**
   * No columns or values are passed here: the iterator alone decides which rows go.
   */
  public Parameters deleteRows( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator rows)throws DatabaseException;
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator executeUpdate(Query query,IndexInfo indexinfo)throws DatabaseException;
  public void setReadOnly(boolean isReadOnly) throws DatabaseException;
  public boolean hasNext() throws DatabaseException;
  public void attachListenerTo(Object instance,SessionContext sessionContext) throws DatabaseException;
  public ResourceLock getSchemaInfo() throws DatabaseException;
  public QualifiedIdentifier getTableName() ;
  public int getCount() throws DatabaseException;
  /**
   * detachListener and attachListener take only the SessionContext, while attachListenerTo above
   * also takes an Object instance.
   */
  public void detachListener(SessionContext sessionContext) throws DatabaseException;
  public void attachListener(SessionContext sessionContext) throws DatabaseException;
  /**
   * Takes rows and a java.sql.Date but no columns or values; updateRowsAtWithDate below adds both.
   */
  public Parameters updateRowsAt( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator rows,Date date)throws DatabaseException;
  public Parameters updateRowsAtWithDate( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator rows,int[] columns,Object[] values,Date date)throws DatabaseException;
  public Parameters insertRowsAt(int[] columns,Object[] values ,Date date)throws DatabaseException;
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator prepareQuery(Query query,DatabaseSession2 store)
      throws DatabaseException;

}
