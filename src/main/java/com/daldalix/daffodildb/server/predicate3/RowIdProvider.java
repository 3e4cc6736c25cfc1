package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

/**
 * The row id column of a table (QueryOperations.appendTableRowId); a row id is never null.
 */
public class RowIdProvider implements ColumnProvider {
  private final ColumnDescriptor rowId;

  public RowIdProvider(ColumnDescriptor rowId) {
    this.rowId = rowId;
  }

  public boolean[] getNullabilities() {
    return new boolean[] {false};
  }

  public ColumnDescriptor[] getColumnDescriptors() {
    return new ColumnDescriptor[] {rowId};
  }
}
