/*
 * Collects, for one table, a list of column descriptors with a matching list of values, starting
 * from the column given to the constructor and growing through addValue. extractRecordColumns
 * moves columns of type 20 and their values into separate record lists. When the set has just one
 * column, it also turns that value into the hasRecord state: 1 for Boolean.TRUE, otherwise 0, and
 * -1 until then. Index-based readers such as getValueAt, getValues and getColumnIndexes see the
 * lists as they stand after any extraction.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnName;

import java.util.ArrayList;

public class ColumnValueSet {
  ColumnDescriptor columnDetails;
  int selectIndex;
  ColumnName td;
  ArrayList values;
  ArrayList columns;
  /**
   * -1 means not yet settled; only the single-column branch of extractRecordColumns sets 0 or 1.
   */
  int hasRecord = -1;
  ArrayList hasRecordColumns;
  ArrayList hasRecordValues;

  public ColumnValueSet(ColumnDescriptor columnDetails, Object values) throws
      DatabaseException {
    this.columnDetails = columnDetails;
    td = columnDetails.getTableDetails();
    this.values = new ArrayList(1);
    columns = new ArrayList(1);
    hasRecordColumns = new ArrayList();
    hasRecordValues = new ArrayList();
    columns.add(columnDetails);
    this.values.add(values);
  }

  public ColumnName getTable() throws DatabaseException {
    return td;
  }

  public void addValue(ColumnDescriptor columnDescriptor, Object values) throws
      DatabaseException {
    columns.add(columnDescriptor);
    this.values.add(values);
  }

  public int getColumnIndex() throws DatabaseException {
    return columnDetails.getIndex();
  }

  public Object getValue() throws DatabaseException {
    return values.get(0);
  }

  /**
   * Compares names ignoring case and returns the position of the first match, or -1 if none
   * matches; for example, columns ID and Name give 1 for "name".
   */
  public int indexOfColumn(String columnName) {
    int count = columns.size();
    for (int i = 0; i < count; i++) {
      ColumnDescriptor cd = (ColumnDescriptor) columns.get(i);
      if (! (columnName.equalsIgnoreCase(cd.getColumnName()))) {
        continue;
      }
      return i;
    }
    return -1;
  }

  public int[] getColumnIndexes() throws DatabaseException {
    if (columns == null) {
      return null;
    }
    int count = columns.size();

    int[] indexes = new int[count];

    for (int i = 0; i < count; i++) {
      ColumnDescriptor cd = (ColumnDescriptor) columns.get(i);
      // columns of type 20 hold the has-record flag and have no table index
      indexes[i] = cd.getType() == 20 ?
          -1 :
          cd.getTableDetails().getColumnInfo().getColumnIndex(cd.getColumnName());

    }

    return indexes;
  }

  public Object[] getValues() throws DatabaseException {
    return values == null ? null : values.toArray();
  }

  /**
   * set only replaces entries, so values must already hold at least newValues.length items; an
   * empty list fails with IndexOutOfBoundsException on the first element.
   */
  public void setValues(Object[] newValues) throws DatabaseException {
    if (values == null) {
      values = new ArrayList();
    }
    for (int i = 0; i < newValues.length; i++) {
      values.set(i, newValues[i]);
    }
  }

  public Object getValueAt(int index) throws DatabaseException {
    return values.get(index);
  }

  public ColumnDescriptor getColumnDetails() throws DatabaseException {
    return columnDetails;
  }

  public void flush() throws DatabaseException {

  }

  public void extractRecordColumns() throws DatabaseException {
    if (columns.size() > 1) {
      for (int i = 0; i < columns.size(); i++) {
        if (((ColumnDescriptor) columns.get(i)).getType() ==
            20) {

          // In a multi-column set, a FALSE flag stops the extraction with a DatabaseException
          // before that column is moved.
          if (values.get(i) == Boolean.FALSE) {
            throw new DatabaseException("DSENEW", null);
          }
          hasRecordColumns.add(columns.remove(i));
          hasRecordValues.add(values.remove(i));
          // Removing shifts later entries left, so i steps back to recheck the entry that moved
          // into this slot. With types 20, 20, 5, both flags are moved and the loop ends on the
          // remaining column.
          i--;
        }
      }
    }
    else {
    if (columnDetails.getType() == 20) {
      // Only here does hasRecord change; any value other than Boolean.TRUE, including null, gives
      // 0.
      hasRecord = Boolean.TRUE.equals(values.get(0)) ? 1 : 0;
      hasRecordColumns.add(columns.remove(0));
      hasRecordValues.add(values.remove(0));
    }
    }

  }

  public int getHasRecord() {
    return hasRecord;
  }

  public ColumnDescriptor[] getRecordColumns() {
    return hasRecordColumns == null ? null :
        (ColumnDescriptor[]) hasRecordColumns.toArray(new ColumnDescriptor[0]);
  }

  public Object[] getRecordValues() {
    return hasRecordValues == null ? null : hasRecordValues.toArray();
  }
}
