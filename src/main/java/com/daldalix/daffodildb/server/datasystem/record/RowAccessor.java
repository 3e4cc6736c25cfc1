package com.daldalix.daffodildb.server.datasystem.record;

import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;

/**
 * A version of a changed row: the row before the change (none for an insert) and after it (none
 * for a delete).
 */
public class RowAccessor {

  private RowBuffer oldRow;
  private RowBuffer newRow;

  public RowAccessor(RowBuffer oldRow, RowBuffer newRow) {
    this.oldRow = oldRow;
    this.newRow = newRow;
  }

  public RowBuffer getOldRow() {
    return oldRow;
  }

  public RowBuffer getNewRow() {
    return newRow;
  }
}
