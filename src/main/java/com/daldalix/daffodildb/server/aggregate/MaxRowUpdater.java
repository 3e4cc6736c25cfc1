package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;

public class MaxRowUpdater implements ExpressionTransformer {
  TableAccess table;
  int columnIndex;
  int keyColumns[];
  Row iterator;
  ColumnReference[] columns;
  int type;
  public MaxRowUpdater(TableAccess table,int columnIndex,int[] keyColumns,Row iterator,ColumnReference[] columns,int type) throws DatabaseException {
    this.table = table;
    this.columnIndex = columnIndex;
    this.keyColumns = keyColumns;
    this.iterator = iterator;
    this.columns = columns;
    this.type = type;
  }
  /**
   * Scans every row matching the buffer's keys and keeps the largest. Because of >=, a later equal
   * value replaces an earlier one. With no rows, the field gets null.
   */
  public RowBuffer apply(RowBuffer buffer) throws DatabaseException {
    Object n = null;
    Object max = null,temp;
    iterator.open(columns,buffer.getValues(keyColumns),1);
    int count = 1;
    if(iterator.first()){
      do{
        temp = ((Object[])iterator.fetchValues(new int[]{0}))[0];
        if(temp != null && (max == null || isGreaterOrEqual(temp,max))){
          n = temp;max=temp;
        }
      }while(iterator.next());
    }
    buffer.setField(columnIndex,n);
    return buffer;
  }
  /**
   * Type codes 4 and 5 compare as Integer, 6 as Long, 8 as Float, 9 and 10 as Double, and 14 as
   * BigDecimal (the classes of the values of those types). Any other code throws DSE515 with the
   * code appended.
   */
  private boolean isGreaterOrEqual(Object val1 ,Object val2) throws DatabaseException {
    boolean isGreat = false;
    switch(type){
        case 4:
        case 5:
          isGreat = ((Integer) val1).compareTo((Integer) val2) >= 0;
          break;
        case 6:
          isGreat = ((Long) val1).compareTo((Long) val2) >= 0;
          break;
        case 8:
          isGreat = ((Float) val1).compareTo((Float) val2) >= 0;
          break;
        case 9:
        case 10:
          isGreat = ((Double) val1).compareTo((Double) val2) >= 0;
          break;
        case 14:
          isGreat = ((java.math.BigDecimal) val1).compareTo((java.math.BigDecimal) val2) >= 0;
          break;
        default:{throw new DatabaseException("DSE515" + type, null);}
    }
    return isGreat;
  }
}
