package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

/**
 * A column of an index: its description and whether the index orders it ascending.
 */
public class ColumnAdapter implements Column {

  ColumnDescriptor descriptor;
  boolean ascending;
  Object defaultValue;

  public ColumnAdapter(ColumnDescriptor descriptor, boolean ascending) {
    this.descriptor = descriptor;
    this.ascending = ascending;
  }

  public ColumnDescriptor getDescriptor() {
    return descriptor;
  }

  public void setDefaultValue(Object value) {
    defaultValue = value;
  }
}
