/*
 * Transforms row buffers one at a time: it looks up a number for each buffer's key values through
 * one shared Row cursor and copies it into the buffer. The same buffer is returned, so updaters
 * can be chained.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;

public class CountRowUpdater implements ExpressionTransformer {
  TableAccess table;
  int columnIndex;
  int keyColumns[];
  Row iterator;
  ColumnReference[] columns;
  public CountRowUpdater(TableAccess table,int columnIndex,int[] keyColumns,Row iterator,ColumnReference[] columns) throws DatabaseException {
    this.table = table;
    this.columnIndex = columnIndex;
    this.keyColumns = keyColumns;
    this.iterator = iterator;
    this.columns = columns;
  }
  /**
   * Writes the value fetched for the buffer's key columns into columnIndex. When no row matches,
   * Integer 0 is written.
   */
  public RowBuffer apply(RowBuffer buffer) throws DatabaseException {
    Integer i = new Integer(0);
    // Each call reopens the shared iterator on this buffer's key column values, so earlier calls
    // leave no position behind.
    iterator.open(columns,buffer.getValues(keyColumns),1);
    // Column 0 of the first match must be a Number. intValue truncates it, so 3.7 becomes 3.
    if(iterator.first())
      i = new Integer(((Number)((Object[])iterator.fetchValues(new int[]{0}))[0]).intValue());
    buffer.setField(columnIndex,i);
    return buffer;
  }
}
