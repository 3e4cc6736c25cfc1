/*
 * Lets a storage-level table cursor stand where the query layer expects a Row, together with the
 * writer, modifier, positional and record-format roles. Every supported call is a one-line
 * delegation to the single wrapped cursor, so results, exceptions and cursor position are the
 * cursor's own. Apart from the cursor, the wrapper holds only an optional table name. Role calls
 * cast the cursor on each use, so the wrapped object must implement every role a caller uses.
 * Query-plan calls have no meaning for a table cursor and throw instead.
 */
package com.daldalix.daffodildb.server.datasystem.access;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.client.IteratorBase;
import com.daldalix.daffodildb.server.predicate3.EventMapping;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.PositionalCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.RecordFormatProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.predicate3.ColumnRegistry;
import com.daldalix.daffodildb.server.predicate3.OrderCounts;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.metadata.ExtraInfo;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Condition;

/**
 * A table cursor seen as a Row of the query layer. Moves, seeks, reads and writes go to the
 * wrapped cursor; writes and positional calls cast it to ValueWriter, RowModifier,
 * PositionalCursor or RecordFormatProvider. The query-plan calls (tables, conditions, costs) are
 * not supported on a plain table cursor.
 */
public class CursorWrapper implements Row, ValueWriter, RowModifier, PositionalCursor,
    RecordFormatProvider {

  /**
   * This is the one cursor every call goes to; it is set only by the constructor and never
   * replaced.
   */
  RowFilterAccess cursor;
  QualifiedIdentifier tableName;

  /**
   * The cursor is taken as given, so a null one fails only at the first delegated call, with a
   * NullPointerException.
   */
  public CursorWrapper(RowFilterAccess cursor) {
    this.cursor = cursor;
  }

  /**
   * This returns the wrapped cursor itself, so moves made through it also move what this wrapper
   * reports.
   */
  public RowFilterAccess getFilterAccess() {
    return cursor;
  }

  public void setTableName(QualifiedIdentifier tableName) {
    this.tableName = tableName;
  }


  // DataRowAccess

  public boolean first() throws DatabaseException {
    // Moves return the wrapped cursor's answer unchanged; the wrapper keeps no position of its own
    // and adds no bounds checks.
    return cursor.first();
  }

  public boolean last() throws DatabaseException {
    return cursor.last();
  }

  public boolean next() throws DatabaseException {
    return cursor.next();
  }

  public boolean previous() throws DatabaseException {
    return cursor.previous();
  }

  /**
   * The row object is passed through in both directions without any copy made by the wrapper.
   */
  public Object getCurrentRow() throws DatabaseException {
    return cursor.getCurrentRow();
  }

  public void setCurrentRow(Object row) throws DatabaseException {
    cursor.setCurrentRow(row);
  }

  /**
   * This reads by column position; the ColumnReference overload further down goes to findRow
   * instead.
   */
  public Object fetchValues(int[] positions) throws DatabaseException {
    return cursor.fetchValues(positions);
  }

  public RowSet getStore() throws DatabaseException {
    return cursor.getStore();
  }

  public Object findRow(ColumnReference[] columns) throws DatabaseException {
    return cursor.findRow(columns);
  }

  public Object findRowWhere(ColumnReference column) throws DatabaseException {
    return cursor.findRowWhere(column);
  }

  public Object getValueAt(int columnPosition) throws DatabaseException {
    return cursor.getValueAt(columnPosition);
  }

  public Object getCurrentKey() throws DatabaseException {
    return cursor.getCurrentKey();
  }

  /**
   * The encoded variants pass the cursor's byte[] results through as they are, with no decoding
   * here.
   */
  public byte[] findEncodedRowWhere(ColumnReference column) throws DatabaseException {
    return cursor.findEncodedRowWhere(column);
  }

  public byte[] getEncodedValueAt(int position) throws DatabaseException {
    return cursor.getEncodedValueAt(position);
  }

  public byte[][] getEncodedRows(int[] columns) throws DatabaseException {
    return cursor.getEncodedRows(columns);
  }

  public byte[][] getAllEncodedRows() throws DatabaseException {
    return cursor.getAllEncodedRows();
  }

  public byte[][] findEncodedRowsWhere(ColumnReference[] columns) throws DatabaseException {
    return cursor.findEncodedRowsWhere(columns);
  }

  // RowFilterAccess

  public boolean checkAllConditions(Condition[] conditions) throws DatabaseException {
    // Condition and match checks are answered wholly by the cursor.
    return cursor.checkAllConditions(conditions);
  }

  public boolean isKeyMatch(Object key) throws DatabaseException {
    return cursor.isKeyMatch(key);
  }

  public boolean checkAnyCondition(Condition[] conditions) throws DatabaseException {
    return cursor.checkAnyCondition(conditions);
  }

  public boolean isRowMatch(Object row) throws DatabaseException {
    return cursor.isRowMatch(row);
  }

  public Column[] getColumnDescriptors() throws DatabaseException {
    return cursor.getColumnDescriptors();
  }

  public Object[] getRowValues() throws DatabaseException {
    return cursor.getRowValues();
  }

  public boolean isValueMatch(Object value) throws DatabaseException {
    return cursor.isValueMatch(value);
  }

  // variable.Row

  public Object getValue(ColumnReference reference) throws DatabaseException {
    // Row.getValue for one reference is answered by the cursor's findRowWhere, and getColumnValues
    // by findRow.
    return cursor.findRowWhere(reference);
  }

  public Object getColumnValues(ColumnReference[] references) throws DatabaseException {
    return cursor.findRow(references);
  }

  /**
   * The tables argument is not used; the lookup is the same findRow as getColumnValues.
   */
  public Object fetchValues(ColumnReference[] byReference, Object[] tables) throws DatabaseException {
    return cursor.findRow(byReference);
  }

  // ValueWriter, RowModifier

  public void insertValue(Transaction tx, Object row) throws DatabaseException {
    ((ValueWriter) cursor).insertValue(tx, row);
  }

  /**
   * Each write casts the cursor to ValueWriter at call time, so a cursor without that interface
   * fails here with ClassCastException rather than at construction.
   */
  public void deleteValue(Transaction tx, Object row) throws DatabaseException {
    ((ValueWriter) cursor).deleteValue(tx, row);
  }

  public void updateValues(Transaction tx, int[] positions, Object[] values) throws DatabaseException {
    ((ValueWriter) cursor).updateValues(tx, positions, values);
  }

  public void clear(Transaction tx) throws DatabaseException {
    ((ValueWriter) cursor).clear(tx);
  }

  /**
   * The RowModifier calls take no transaction; they cast the cursor the same way and fail the same
   * way.
   */
  public void addRow(Object row) throws DatabaseException {
    ((RowModifier) cursor).addRow(row);
  }

  public void removeRow(Object row) throws DatabaseException {
    ((RowModifier) cursor).removeRow(row);
  }

  public void updateRow(int[] columns, Object[] values) throws DatabaseException {
    ((RowModifier) cursor).updateRow(columns, values);
  }

  public void flush() throws DatabaseException {
    ((RowModifier) cursor).flush();
  }

  // PositionalCursor, RecordFormatProvider

  public int getRowCount() throws DatabaseException {
    // Positional calls cast to PositionalCursor on every use, and a seek or advance returns the
    // cursor's boolean as it is.
    return ((PositionalCursor) cursor).getRowCount();
  }

  public boolean seekRow(Object key, boolean forward) throws DatabaseException {
    return ((PositionalCursor) cursor).seekRow(key, forward);
  }

  public void reset2() throws DatabaseException {
    ((PositionalCursor) cursor).reset2();
  }

  public void setCurrent(Object key) throws DatabaseException {
    ((PositionalCursor) cursor).setCurrent(key);
  }

  public Object getCurrent() throws DatabaseException {
    return ((PositionalCursor) cursor).getCurrent();
  }

  public boolean advanceTo(Object key) throws DatabaseException {
    return ((PositionalCursor) cursor).advanceTo(key);
  }

  public Object getCursorKey() throws DatabaseException {
    return ((PositionalCursor) cursor).getCursorKey();
  }

  /**
   * Format lookups cast to RecordFormatProvider and return the cursor's serializer and column
   * definitions.
   */
  public SerializedRecordFormat getRowSerializer() throws DatabaseException {
    return ((RecordFormatProvider) cursor).getRowSerializer();
  }

  public ColumnDef[] getColumnDefinitions() throws DatabaseException {
    return ((RecordFormatProvider) cursor).getColumnDefinitions();
  }

  // query-plan calls a table cursor has no part in

  public IteratorBase getConnection() throws DatabaseException {
    // UnsupportedOperationException is unchecked, so it passes through callers that catch only
    // DatabaseException.
    throw new UnsupportedOperationException("Method getConnection() not yet implemented.");
  }

  public ExtraInfo getResultInfo() throws DatabaseException {
    throw new UnsupportedOperationException("Method getResultInfo() not yet implemented.");
  }

  /**
   * Whole-result access is not offered, so values must be read by moving the cursor and reading
   * each row.
   */
  public Object[][] getRows() throws DatabaseException {
    throw new UnsupportedOperationException("Method getRows() not yet implemented.");
  }

  public ColumnName[] getRowDescriptors() throws DatabaseException {
    throw new UnsupportedOperationException("Method getRowDescriptors() not yet implemented.");
  }

  public EventMapping openCursor(boolean isClosed) throws DatabaseException {
    throw new UnsupportedOperationException("Method openCursor() not yet implemented.");
  }

  public void insertRows(Object[][] values) throws DatabaseException {
    throw new UnsupportedOperationException("Method insertRows() not yet implemented.");
  }

  public Object getValuesFor(ColumnName[] column) throws DatabaseException {
    throw new UnsupportedOperationException("Method getValuesFor() not yet implemented.");
  }

  /**
   * No condition is attached here; conditions are only checked, through checkAllConditions and
   * checkAnyCondition.
   */
  public void addCondition(ColumnRegistry condition) throws DatabaseException {
    throw new UnsupportedOperationException("Method addCondition() not yet implemented.");
  }

  public boolean isUpdatable(ColumnName column, RowSet source) throws DatabaseException {
    throw new UnsupportedOperationException("Method isUpdatable() not yet implemented.");
  }

  /**
   * This is the one query-plan call that does not throw: it does nothing and leaves the wrapped
   * cursor as it is.
   */
  public void close() {
  }

  public OrderCounts getRowIterator() throws DatabaseException {
    throw new UnsupportedOperationException("Method getRowIterator() not yet implemented.");
  }

  public DefaultOrder getCostInfo() throws DatabaseException {
    throw new UnsupportedOperationException("Method getCostInfo() not yet implemented.");
  }

  /**
   * The calls that add, remove, drop or pick tables all throw.
   */
  public Row removeTable(ColumnName table) throws DatabaseException {
    throw new UnsupportedOperationException("Method removeTable() not yet implemented.");
  }

  public Row withTable(ColumnName table) throws DatabaseException {
    throw new UnsupportedOperationException("Method withTable() not yet implemented.");
  }

  public void dropTable(ColumnName tableName) throws DatabaseException {
    throw new UnsupportedOperationException("Method dropTable() not yet implemented.");
  }

  /**
   * open is not supported, but delegation needs no setup, so the wrapper works as soon as it is
   * constructed.
   */
  public void open(ColumnReference[] references, Object values, int type) throws DatabaseException {
    throw new UnsupportedOperationException("Method open() not yet implemented.");
  }

  public void addTable(ColumnName schemaRow) throws DatabaseException {
    throw new UnsupportedOperationException("Method addTable() not yet implemented.");
  }
}
