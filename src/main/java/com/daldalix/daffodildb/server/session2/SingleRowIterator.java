/*
 * Presents one row of a delegate RowIterator. Both restore calls move the delegate to the key
 * given at construction. Column, row-value, index, result-info and row-info reads pass straight to
 * the delegate at whatever row it stands on. Because this iterator never leaves that row, it
 * reports itself as neither before the first row nor after the last. Its single-row view wraps the
 * delegate's view in a ViewIterator. Reads do not move the delegate themselves, so callers restore
 * the position before reading.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.cursor.Cursor;
import com.daldalix.daffodildb.cursor.ViewIterator;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.server.query.common.ResultInfo;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.ColumnMeta;
import com.daldalix.daffodildb.server.sql99.common.Expression;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.iteration.order.OrderCounts;
import com.daldalix.daffodildb.server.sql99.iteration.rows.RowIterator;
import com.daldalix.daffodildb.server.sql99.execution.BaseRowIterator;
import com.daldalix.daffodildb.server.sql99.execution.Column;
import com.daldalix.daffodildb.server.sql99.execution.KeyValue;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

/**
 * Row iterator that reads through a delegate iterator fixed at one saved position.
 */
public class SingleRowIterator extends BaseRowIterator implements RowIterator {

  /**
   * The iterator that does all reading and moving. It is held by reference, so any move made on it
   * elsewhere also changes what this iterator returns.
   */
  RowIterator delegate;
  /**
   * The key handed to delegate.move2 on every restore; only the constructor assigns it.
   */
  Object position;

  /**
   * Keeps both arguments as given. A null delegate is not rejected here; it shows up as a
   * NullPointerException at the first read or restore.
   */
  public SingleRowIterator(RowIterator delegate, Object key) {
    Thread.dumpStack();
    this.position = key;
    this.delegate = delegate;
  }

  public OrderCounts getOrderCounts2() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getOrderCounts() not yet implemented.");
  }

  public TableDetail[] getTableDetails2() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getTableDetails() not yet implemented.");
  }

  public RowIterator getBaseIterator2(ColumnDefinition cd) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getBaseIterator() not yet implemented.");
  }

  /**
   * Reads the delegate's current row. That matches the saved key only once a restore has run and
   * nothing has moved the delegate since.
   */
  public Object getCurrentValue() throws DatabaseException {
    return delegate.getCurrentValue();
  }

  public ColumnMeta[] getKeyColumnInformations2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getKeyColumnInformations() not yet implemented.");
  }

  public Object[] getUniqueColumnReference3() throws DatabaseException {
    throw new UnsupportedOperationException("Method getUniqueColumnReference() not yet implemented.");
  }

  public void setConditionVariableValue2(Column[] columns, Object[] coloumnValue, int type) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method setConditionVariableValue() not yet implemented.");
  }

  public boolean seek2(Object key) throws DatabaseException {
    throw new UnsupportedOperationException("Method seek() not yet implemented.");
  }

  public DefaultOrder getDefaultOrder2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getDefaultOrder() not yet implemented.");
  }

  /**
   * Hands the column to the delegate unchanged, with the same position rule as getCurrentValue.
   */
  public Object getValue(Column column) throws DatabaseException {
    return delegate.getValue(column);
  }

  public Object getRowValues(Column[] columns) throws DatabaseException {
    return delegate.getRowValues(columns);
  }

  public void setIterator2(RowIterator childRowIterator) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setIterator() not yet implemented.");
  }

  public void addReferences2(Column[] baseColumn) throws DatabaseException {
    throw new UnsupportedOperationException("Method addReferences() not yet implemented.");
  }

  public Object[][] getReferenceAndValuePair2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getReferenceAndValuePair() not yet implemented.");
  }

  public boolean seekFromTop2(KeyValue[] keyValues) throws DatabaseException {
    throw new UnsupportedOperationException("Method seekFromTop() not yet implemented.");
  }

  public boolean seekFromTopRelative2(Object key) throws DatabaseException {
    throw new UnsupportedOperationException("Method seekFromTopRelative() not yet implemented.");
  }

  public boolean seekFromBottom2(KeyValue[] keyValues) throws DatabaseException {
    throw new UnsupportedOperationException("Method seekFromBottom() not yet implemented.");
  }

  public boolean seekFromBottomRelative2(Object key) throws DatabaseException {
    throw new UnsupportedOperationException("Method seekFromBottomRelative() not yet implemented.");
  }

  /**
   * Moves the delegate back to the saved key and then returns true without checking further. A
   * failed move shows only as the DatabaseException that move2 throws.
   */
  public boolean restorePosition() throws DatabaseException {
    delegate.move2(position);
    return true;
  }

  /**
   * Does the same as restorePosition, so either call, repeated any number of times, brings the
   * delegate back to the same key.
   */
  public boolean restoreSavedPosition() throws DatabaseException {
    delegate.move2(position);
    return true;
  }

  /**
   * Always false, because with one fixed position there is no place before or after the row to
   * stand on.
   */
  public boolean isBeforeFirst() throws DatabaseException {
    return false;
  }

  public boolean isAfterLast() throws DatabaseException {
    return false;
  }

  public Object getKey2() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getKey() not yet implemented.");
  }

  public void move2(Object key) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method move() not yet implemented.");
  }

  /**
   * Releases nothing: the delegate keeps its position and can still be used through this or any
   * other reference.
   */
  public void close() throws DatabaseException {}

  public Object getValuesByIndex(int[] index) throws DatabaseException {
    return delegate.getValuesByIndex(index);
  }

  public ResultInfo getResultInfo() throws DatabaseException {
    return this.delegate.getResultInfo();
  }

  public Object getColumnValues2(int startIndex) throws DatabaseException {
    throw new UnsupportedOperationException("Method getColumnValues() not yet implemented.");
  }

  /**
   * A null child view becomes a null child array rather than an array holding null, so the
   * ViewIterator gets no children. Its last three arguments are passed as null.
   */
  public Cursor getSingleRowView() throws DatabaseException {

    Cursor childView = delegate.getSingleRowView();
    Cursor[] childViews = childView == null ? null : new Cursor[] {childView};

    return new ViewIterator("ViewSingleRowIterator", childViews, null, null, null);
  }

  public Expression getRowInfo() throws DatabaseException {
    return delegate.getRowInfo();
  }

  /**
   * Most methods here throw the unchecked UnsupportedOperationException. This one throws the
   * checked DatabaseException with the argument getBaseIterator, so it reaches callers'
   * DatabaseException handlers.
   */
  public RowIterator createBaseIterator(ColumnDefinition cd) throws
      DatabaseException {

    throw new DatabaseException("DSE565", new Object[] {"getBaseIterator"});
  }

  public ColumnValue getField(Column column) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method not yet implemented.");
  }

  public ColumnValue[] getFields(Column[] column) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method fields() not yet implemented.");
  }

  public ColumnValue[] getFieldsByIndex(int[] index) throws DatabaseException {
    throw new UnsupportedOperationException(
           "Method fields() not yet implemented.");
  }

}
