package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Row;

/**
 * A stored key seen as a row, so index-search conditions can be evaluated on it. setValues points
 * it at a key; the columns are read from that key through the accessor.
 */
public class KeyRow implements Row {

  private ValueAccessor accessor;

  private Object values;

  public KeyRow(ValueAccessor accessor) {
    this.accessor = accessor;
  }

  public void setValues(Object values) throws DatabaseException {
    this.values = values;
  }

  public Object getValue(ColumnReference reference) throws DatabaseException {
    return accessor.readValue(reference, values);
  }

  public Object getColumnValues(ColumnReference[] references) throws DatabaseException {
    return accessor.readValues(references, values);
  }
}
