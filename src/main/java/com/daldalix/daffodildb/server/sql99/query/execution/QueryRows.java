/*
 * Wraps a prepared query as a row cursor for the aggregate row updaters. open runs the
 * PlanStatement with the given values and keeps its QueryIterator. first and next move that
 * iterator and cache the row array it stands on, which getRowValues, getValueAt and fetchValues
 * then read. open must come before first or next, because until then rows is null and a move
 * throws NullPointerException. Each Row call from getRowDescriptors down throws
 * UnsupportedOperationException.
 */
package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.client.IteratorBase;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.predicate3.ColumnRegistry;
import com.daldalix.daffodildb.server.predicate3.EventMapping;
import com.daldalix.daffodildb.server.predicate3.OrderCounts;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.metadata.ExtraInfo;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Condition;

/**
 * The rows of a prepared query of a session as a row cursor (the iterator of the aggregate row
 * updaters): open binds the query's ? to the values, in order, and runs it; first moves to
 * the first row, next to the next (each false when there is none); fetchValues gives the
 * values of the select list's columns. The rows are those the session sees. The other calls of a
 * table cursor are not supported.
 */
public class QueryRows implements Row {

  /**
   * The statement, run again at every open, so each open gives a fresh pass over the rows.
   */
  private final PlanStatement query;
  /**
   * Iterator of the last open; null before the first open and after close.
   */
  private QueryIterator rows;
  /**
   * Row array at the cursor; null before first and after a move that found no row.
   */
  private Object[] current;

  public QueryRows(PlanStatement query) {
    this.query = query;
  }

  public void open(ColumnReference[] references, Object values, int type) throws DatabaseException {
    // references and type are not read; values must be an Object[] of the parameter values, else
    // the cast throws ClassCastException.
    rows = (QueryIterator) query.execute((Object[]) values);
    // Clears any row left by an earlier open, so reads before first see no row.
    current = null;
  }

  /**
   * Shared by first and next: caches the iterator's row only when the move found one, else null,
   * and passes found back unchanged.
   */
  private boolean moved(boolean found) throws DatabaseException {
    current = found ? (Object[]) rows.getObject() : null;
    return found;
  }

  public boolean first() throws DatabaseException {
    return moved(rows.first());
  }

  public boolean next() throws DatabaseException {
    return moved(rows.next());
  }

  public boolean previous() {
    return current != null;
  }

  public boolean last() {
    return false;
  }

  public Object getCurrentRow() {
    return current;
  }

  public Object[] getRowValues() {
    return current;
  }

  /**
   * Indexes the row array as the query returned it; with no current row this throws
   * NullPointerException.
   */
  public Object getValueAt(int column) {
    return current[column];
  }

  /**
   * Picks columns by index in the order asked, e.g. row {a, b, c} with columns {2, 0} gives {c,
   * a}; an empty columns array gives an empty result even with no current row.
   */
  public Object fetchValues(int[] columns) {
    Object[] values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      values[i] = current[columns[i]];
    return values;
  }

  /**
   * After close, first and next throw NullPointerException until open is called again.
   */
  public void close() {
    rows = null;
    current = null;
  }

  public ColumnName[] getRowDescriptors() {
    throw new UnsupportedOperationException();
  }
  public Column[] getColumnDescriptors() {
    throw new UnsupportedOperationException();
  }
  public DefaultOrder getCostInfo() {
    throw new UnsupportedOperationException();
  }
  public EventMapping openCursor(boolean a0) {
    throw new UnsupportedOperationException();
  }
  public ExtraInfo getResultInfo() {
    throw new UnsupportedOperationException();
  }
  public IteratorBase getConnection() {
    throw new UnsupportedOperationException();
  }
  public Object fetchValues(ColumnReference[] a0, Object[] a1) {
    throw new UnsupportedOperationException();
  }
  public Object findRow(ColumnReference[] a0) {
    throw new UnsupportedOperationException();
  }
  public Object findRowWhere(ColumnReference a0) {
    throw new UnsupportedOperationException();
  }
  public Object getColumnValues(ColumnReference[] a0) {
    throw new UnsupportedOperationException();
  }
  public Object getCurrentKey() {
    throw new UnsupportedOperationException();
  }
  public Object getValue(ColumnReference a0) {
    throw new UnsupportedOperationException();
  }
  public Object getValuesFor(ColumnName[] a0) {
    throw new UnsupportedOperationException();
  }
  public Object[][] getRows() {
    throw new UnsupportedOperationException();
  }
  public OrderCounts getRowIterator() {
    throw new UnsupportedOperationException();
  }
  public Row removeTable(ColumnName a0) {
    throw new UnsupportedOperationException();
  }
  public Row withTable(ColumnName a0) {
    throw new UnsupportedOperationException();
  }
  public RowSet getStore() {
    throw new UnsupportedOperationException();
  }
  public boolean checkAllConditions(Condition[] a0) {
    throw new UnsupportedOperationException();
  }
  public boolean checkAnyCondition(Condition[] a0) {
    throw new UnsupportedOperationException();
  }
  public boolean isKeyMatch(Object a0) {
    throw new UnsupportedOperationException();
  }
  public boolean isRowMatch(Object a0) {
    throw new UnsupportedOperationException();
  }
  public boolean isUpdatable(ColumnName a0, RowSet a1) {
    throw new UnsupportedOperationException();
  }
  public boolean isValueMatch(Object a0) {
    throw new UnsupportedOperationException();
  }
  public byte[] findEncodedRowWhere(ColumnReference a0) {
    throw new UnsupportedOperationException();
  }
  public byte[] getEncodedValueAt(int a0) {
    throw new UnsupportedOperationException();
  }
  public byte[][] findEncodedRowsWhere(ColumnReference[] a0) {
    throw new UnsupportedOperationException();
  }
  public byte[][] getAllEncodedRows() {
    throw new UnsupportedOperationException();
  }
  public byte[][] getEncodedRows(int[] a0) {
    throw new UnsupportedOperationException();
  }
  public void addCondition(ColumnRegistry a0) {
    throw new UnsupportedOperationException();
  }
  public void addTable(ColumnName a0) {
    throw new UnsupportedOperationException();
  }
  public void dropTable(ColumnName a0) {
    throw new UnsupportedOperationException();
  }
  public void insertRows(Object[][] a0) {
    throw new UnsupportedOperationException();
  }
  public void setCurrentRow(Object a0) {
    throw new UnsupportedOperationException();
  }
}
