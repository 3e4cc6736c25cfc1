/*
 * Implements Column by returning, on each create call, a new SortedCursor built from the encoded
 * value and the column start offset.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.value.SortedCursor;
import com.daldalix.common.exception.DatabaseException;

public class SortedCursorFactory implements Column {
  public SortedCursorFactory() {
  }
  public ColumnValue create(DataValue enc, int columnStartPosition) throws
      DatabaseException{
    return new SortedCursor(  enc, columnStartPosition);
  }
}
