package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The layer TableDirectory.openTableForWrite stacks over a TableCursor: it describes the rows with
 * the same format and takes the key layout from the layer below.
 */
public class SortedCursor extends TableCursor {

  private ColumnType columnType;

  public SortedCursor(QualifiedIdentifier name, SerializedRecordFormat format, int level,
                      ColumnType columnType) {
    super(name, level, null, format);
    this.columnType = columnType;
  }

  public KeyLayout getStatistics() throws DatabaseException {
    return next.getStatistics();
  }
}
