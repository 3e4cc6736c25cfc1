package com.daldalix.daffodildb.server.trigger;

import com.daldalix.daffodildb.server.predicate3.IndexInfo;

/**
 * The part of an update that a key of two split conditions shares (ConditionSplitter): the new
 * values of the updated columns.
 */
public class RowContext implements DataEvent {
  private Object[] values;
  private int[] columnIndexes;
  private Object sessionId;
  private IndexInfo indexInfo;

  public RowContext(Object[] values, int[] columnIndexes, Object keys, Object rows,
                    Object sessionId, IndexInfo indexInfo) {
    this.values = values;
    this.columnIndexes = columnIndexes;
    this.sessionId = sessionId;
    this.indexInfo = indexInfo;
  }

  public int getUpdateType() {
    return 0;
  }

  public int getInsertType() {
    return 1;
  }

  public IndexInfo getIndexInfo() {
    return indexInfo;
  }

  public Object[] getValues() {
    return values;
  }

  public int[] getColumnIndexes() {
    return columnIndexes;
  }

  public Object getSessionId() {
    return sessionId;
  }
}
