/*
 * Fills one field of a row buffer from the first row an iterator finds for the buffer's key
 * values, and leaves the field unchanged when no row matches.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;

public class FirstRowUpdater implements ExpressionTransformer {
  TableAccess table;
  int columnIndex;
  int keyColumns[];
  Row iterator;
  ColumnReference[] columns;
  public FirstRowUpdater(TableAccess table,int columnIndex,int[] keyColumns,Row iterator,ColumnReference[] columns) throws DatabaseException {
    this.table = table;
    this.columnIndex = columnIndex;
    this.keyColumns = keyColumns;
    this.iterator = iterator;
    this.columns = columns;
  }
  public RowBuffer apply(RowBuffer buffer) throws DatabaseException {
    Object n = new Object();
    // Reopening on each call rebinds the same iterator to this buffer's key values, so one updater
    // serves every row.
    iterator.open(columns,buffer.getValues(keyColumns),1);
    if(iterator.first()){
      // Only column 0 of the fetched row is read.
      n = ((Object[])iterator.fetchValues(new int[]{0}))[0];
      buffer.setField(columnIndex,n);
    }
    return buffer;
  }
}
