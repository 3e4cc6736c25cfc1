/*
 * Holds the table, row version and session shared by single-row events. The index info starts null
 * and is set afterwards through setIndexInfo.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.predicate3.IndexInfo;

/**
 * The table, row version and session of an event on one row (ValueContext, UpdateContext).
 */
abstract class RowEvent implements EventSource {
  private QualifiedIdentifier tableName;
  private RowAccessor recordVersion;
  private Object sessionId;
  private IndexInfo indexInfo;

  RowEvent(QualifiedIdentifier tableName, RowAccessor recordVersion, Object sessionId) {
    this.tableName = tableName;
    this.recordVersion = recordVersion;
    this.sessionId = sessionId;
  }

  /**
   * Fixed codes, the same pair RowContext returns; ValueContext and UpdateContext keep them.
   */
  public int getUpdateType() {
    return 0;
  }

  public int getInsertType() {
    return 1;
  }

  public QualifiedIdentifier getTableName() {
    return tableName;
  }

  public RowAccessor getRecordVersion() {
    return recordVersion;
  }

  public Object getSessionId() {
    return sessionId;
  }

  /**
   * Null until setIndexInfo is called, since the constructor does not take it.
   */
  public IndexInfo getIndexInfo() {
    return indexInfo;
  }

  public void setIndexInfo(IndexInfo indexInfo) {
    this.indexInfo = indexInfo;
  }
}
