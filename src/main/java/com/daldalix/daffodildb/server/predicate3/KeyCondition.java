package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.server.trigger.DataEvent;

/**
 * An event on the rows of a condition over keys (LookupCondition, RangeCondition, InCondition):
 * parallel arrays, the row at index i of the key at index i, of a session.
 */
public abstract class KeyCondition implements DataEvent {
  private Object[] rows;
  private Object[] keys;
  private Object sessionId;
  private IndexInfo indexInfo;

  public Object[] getRows() {
    return rows;
  }

  public Object[] getKeys() {
    return keys;
  }

  public void setRowsAndKeys(Object[] rows, Object[] keys) {
    this.rows = rows;
    this.keys = keys;
  }

  public Object getSessionId() {
    return sessionId;
  }

  public void setSessionId(Object sessionId) {
    this.sessionId = sessionId;
  }

  public IndexInfo getIndexInfo() {
    return indexInfo;
  }

  public void setIndexInfo(IndexInfo indexInfo) {
    this.indexInfo = indexInfo;
  }

  public int getUpdateType() {
    return 0;
  }

  public int getInsertType() {
    return 1;
  }
}
