package com.daldalix.daffodildb.server.trigger;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;

/**
 * A row inserted, or changed so that it now meets a listener's condition: its new values count.
 */
public class ValueContext extends RowEvent {
  private int[] columnIndexes;
  private Object[] values;

  public ValueContext(QualifiedIdentifier tableName, RowAccessor recordVersion, Object sessionId,
                      int[] columnIndexes, Object[] values) {
    super(tableName, recordVersion, sessionId);
    this.columnIndexes = columnIndexes;
    this.values = values;
  }

  public int[] getColumnIndexes() {
    return columnIndexes;
  }

  public Object[] getValues() {
    return values;
  }
}
