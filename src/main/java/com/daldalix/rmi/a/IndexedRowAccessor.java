/*
 * Reads and writes columns of an Object[] row through a remapping table. The caller's 1-based
 * column number picks an entry of columnIndexes, and that entry is the 1-based slot in the row, so
 * callers can address a subset or reordering of the row's columns without copying it.
 * getColumnValue and setColumnValue share the same two-step lookup, so a value written through one
 * is read back through the other.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.session.SessionData;
import com.daldalix.daffodildb.server.sql.execution.accessor.RowAccessor;
import com.daldalix.daffodildb.server.sql.execution.accessor.KeyGetter;
import com.daldalix.daffodildb.server.datasystem.record.Record;

import java.io.Serializable;
import java.util.Comparator;

public class IndexedRowAccessor implements RowAccessor, Serializable {
  private static final long serialVersionUID = -2009197620091976L;
  /**
   * Held by reference as given to the constructor, not copied, so later changes to the caller's
   * array change the mapping; every entry must lie between 1 and the row length.
   */
  int[] columnIndexes;

  public IndexedRowAccessor(int[] columnIndexes) {
    this.columnIndexes = columnIndexes;
  }

  // Both the requested index and the mapped position are 1-based
  public Object getColumnValue(int index, Object row) throws DatabaseException {
    // Example: with columnIndexes {3, 1}, index 1 reads columnIndexes[0] = 3 and returns row[2],
    // and index 2 returns row[0]. An index outside 1..columnIndexes.length, or a mapped value
    // outside 1..row length, throws ArrayIndexOutOfBoundsException; a row that is not an Object[]
    // throws ClassCastException.
    return ( (Object[]) row)[columnIndexes[index - 1] - 1];

  }

  public Record getRecord2(String shemaName) throws DatabaseException {
    throw new UnsupportedOperationException("Method getRecord() not yet implemented.");
  }

  /**
   * Writes in place into the caller's row array using the same mapping as getColumnValue, so with
   * columnIndexes {3, 1}, setting index 1 replaces row[2]; no copy of the row is made.
   */
  public void setColumnValue(int index, Object value, Object row) throws DatabaseException {
    ( (Object[]) row)[columnIndexes[index - 1] - 1] = value;

  }

  public Object getObject2(SessionData SESSION_DATA, int index,
                          Object row) throws DatabaseException {
    throw new UnsupportedOperationException("Method getObject() not yet implemented.");
  }

  public Object getObjectByName(SessionData SESSION_DATA, String columnName,
                          Object row) throws DatabaseException {
    throw new UnsupportedOperationException("Method getObject() not yet implemented.");
  }

  public Object[] getPrimaryKeyConditionalColumnValues2(Object[] values) throws DatabaseException {
    throw new UnsupportedOperationException("Method getPrimaryKeyConditionalColumnValues() not yet implemented.");
  }

  public Object getBlankRow2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getBlankRow() not yet implemented.");
  }

  public void setObjectByName(String columnName, Object value, Object row) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method setObject() not yet implemented.");
  }

    public void setObject2(SessionData SESSION_DATA, int index, Object value,
                          Object row) throws DatabaseException {
    throw new UnsupportedOperationException("Method setObject() not yet implemented.");
  }

  public Comparator getComparator2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getComparator() not yet implemented.");
  }

  public int[] getKeyColumnIndexes2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getKeyColumnIndexes() not yet implemented.");
  }

  public String getFirstTableName2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getFirstTableName() not yet implemented.");
  }

  public KeyGetter getKeyGetter2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getKeyGetter() not yet implemented.");
  }

  public Object getKey2(Object row) throws DatabaseException {
    throw new UnsupportedOperationException("Method getKey() not yet implemented.");
  }

  public int[] getSelectedColumnsIndexes2(SessionData SESSION_DATA, int[] indexes) throws DatabaseException {
    throw new UnsupportedOperationException("Method getSelectedColumnsIndexes() not yet implemented.");
  }

    public int[] getActualIndexes2(SessionData SESSION_DATA,
                                 int[] indexes) throws DatabaseException {
    throw new UnsupportedOperationException("Method getActualIndexes() not yet implemented.");
  }

  public Object getRowClone2(Object row) throws DatabaseException {
    throw new UnsupportedOperationException("Method getRowClone() not yet implemented.");
  }

  public void setObjectAtActualIndex2(int index, Object value, Object row) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method setObjectAtActualIndex() not yet implemented.");
  }

  public Object getObjectAtActualIndex2(int index, Object row) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method getObjectAtActualIndex() not yet implemented.");
  }

  public String getColumnName2(SessionData SESSION_DATA, int index) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method getColumnName() not yet implemented.");
  }
 }
