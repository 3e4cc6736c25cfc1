/*
 * Implements Column as a factory: each create call wraps the given encoded value and column start
 * offset in a newly built ForwardCursor.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.value.ForwardCursor;
import com.daldalix.common.exception.DatabaseException;

public class ForwardCursorFactory implements Column {
  public ForwardCursorFactory() {

  }

  public ColumnValue create(DataValue enc, int columnStartPosition) throws
      DatabaseException {
    return new ForwardCursor(enc, columnStartPosition);
  }
}
