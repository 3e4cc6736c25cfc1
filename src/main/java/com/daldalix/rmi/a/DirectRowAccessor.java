/*
 * Reads and writes columns of a row held as an Object[], mapping each 1-based column index
 * straight to array slot index-1, so column 1 is row[0].
 */
package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.accessor.ColumnAccessor;
import com.daldalix.daffodildb.server.datasystem.record.Record;

public class DirectRowAccessor implements ColumnAccessor, java.io.Serializable {
  private static final long serialVersionUID = -309197803091978L;

  public DirectRowAccessor(){}
  public Object getColumnValue(int index, Object row) throws DatabaseException {
    // A row that is not an Object[] throws ClassCastException; index 0 or one past the row length
    // throws ArrayIndexOutOfBoundsException.
    return ((Object[])row)[index-1] ;
  }
  public Record getRecord3(String shemaName) throws DatabaseException {
    throw new  UnsupportedOperationException("Method getRecord() not yet implemented.");
  }
  public void setColumnValue(int index, Object value, Object row) throws DatabaseException {
    ((Object[])row)[index-1] = value ;
  }


}
