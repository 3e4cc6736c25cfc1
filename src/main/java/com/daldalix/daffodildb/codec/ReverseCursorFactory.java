/*
 * Implements Column: every create call passes the encoded value and the column start offset to a
 * new NumericValue and returns it.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.value.NumericValue;
import com.daldalix.common.exception.DatabaseException;

public class ReverseCursorFactory
    implements Column {

  public  ColumnValue create(DataValue enc,
                             int columnStartPosition) throws
      DatabaseException {
    return new NumericValue(enc, columnStartPosition);
  }
}
