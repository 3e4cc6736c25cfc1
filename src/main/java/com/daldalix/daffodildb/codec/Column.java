package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * Wraps the encoded column that starts at columnStartPosition of enc in a typed value.
 */
public interface Column {
  ColumnValue create(DataValue enc, int columnStartPosition) throws DatabaseException;

  default ColumnValue decode(DataValue enc, int columnStartPosition) throws DatabaseException { return create(enc, columnStartPosition); }
}
