/*
 * Carries one table update through trigger matching. It holds the table, the old and new row
 * versions, the session, the updated column indexes and new values, the statement's condition and
 * its variable values. Setters let callers replace most of these later. IndexedEventRegistry reads
 * its index info and row versions to look up registered conditions, and copies its fields into an
 * UpdateContext when an entry matches only the old row. checkConditionChange evaluates a condition
 * against both row versions, so setIndexInfo must be called and a record version with both rows
 * supplied beforehand.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.predicate3.IndexInfo;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Row;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;

import java.util.Arrays;

/**
 * Represents the update of rows of a table.<br>
 * Objects of this type refer to the updated table, the updated columns and their new values.<br>
 */
public class UpdateEvent implements EventSource {
  private Object sessionId;
  private QualifiedIdentifier tableName;
  private int[] columnIndexes;
  private Object[] values;
  private ConditionExpression condition;
  private Row variableValues;
  private IndexInfo indexInfo;
  private RowAccessor recordVersion;
  private int[] actualIndexes;
  private int rowCount;

  /**
   * Creates an instance of UpdateEvent which refers to the updated table and the corresponding<br>
   * values.<br>
   * @param tableName the table referred to.
   * @param values the new values.
   */
  public UpdateEvent(QualifiedIdentifier tableName, RowAccessor recordVersion,
                     Object sessionId, int[] columnIndexes, Object[] values,
                     ConditionExpression condition, Row variableValues) throws
      DatabaseException {
    // indexInfo and rowCount are not set here. They stay null and zero until setIndexInfo and
    // setRowCount are called.
    this.tableName = tableName;
    this.recordVersion = recordVersion;
    this.sessionId = sessionId;
    this.columnIndexes = columnIndexes;
    this.values = values;
    this.condition = condition;
    this.variableValues = variableValues;
  }

  public int getUpdateType() {
    return 0;
  }

  public int getInsertType() {
    return 1;
  }

  public int[] getColumnIndexes() throws DatabaseException {
    return columnIndexes;
  }

  public Object[] getValues() throws DatabaseException {
    return values;
  }

  public void setSessionId(Object session) throws DatabaseException {
    sessionId = session;
  }

  public Object getSessionId() throws DatabaseException {
    return sessionId;
  }

  public void setTableName(QualifiedIdentifier name0) throws DatabaseException {
    tableName = name0;
  }

  public QualifiedIdentifier getTableName() throws DatabaseException {
    return tableName;
  }

  public void setIndexInfo(IndexInfo indexInfo) {
    this.indexInfo = indexInfo;
  }

  public IndexInfo getIndexInfo() {
    return indexInfo;
  }

  public RowAccessor getRecordVersion() {
    return recordVersion;
  }

  public Row getVariableValues() {
    return variableValues;
  }

  public ConditionExpression getCondition() {
    return condition;
  }

  public void setValues(Object[] values) throws DatabaseException {
    this.values = values;
  }

  /**
   * Compares the evaluation of the condition on the old row with its evaluation on the new row.
   */
  public int checkConditionChange(ConditionExpression condition) throws
	  DatabaseException {
	  // A null condition yields 1, the same result as when both rows give hashCode 0.
	  if (condition == null) {
		  return 1;
	  }
    else {
      // The condition is evaluated on the old row and then on the new row, and the hashCode of
      // each result picks the code. Both 0 gives 1. Old 0 and new nonzero gives 2. Old nonzero and
      // new 0 gives 0. Both nonzero gives -1.
      ColumnReference[] columnRefArr = condition.getReferencedColumns(null);
      if (condition.evaluate(new IndexLookup(indexInfo, getRecordVersion().getOldRow(),
                                    columnRefArr)).hashCode() == 0) {
       return condition.evaluate(new IndexLookup(indexInfo, getRecordVersion().getNewRow(),
                                      columnRefArr)).hashCode() == 0?
           1 :
           2;
      }
      else {
        return condition.evaluate(new IndexLookup(indexInfo, getRecordVersion().getNewRow(),
                               columnRefArr)).hashCode() == 0?
            0 :
            -1;
      }

    }
  }

  /**
   * Builds a one-line debug description of every field, including actualIndexes, formatting the
   * int arrays with DebugUtils.
   */
  public String toString() {
    return ">>Update Event: SessionId=" + sessionId
        + " TableName=" + tableName
        + " columns=" + DebugUtils.arrayToString(columnIndexes) +
        " values=" + Arrays.asList(values) + " Condition=" + condition +
        " variableValues=" + variableValues + " RecordVersion=" +
        recordVersion + " actualIndexes=" +
        DebugUtils.arrayToString(actualIndexes);

  }

  public void setRecordVersion(RowAccessor recordVersion) throws
      DatabaseException {
    this.recordVersion = recordVersion;
  }

public Object[] getKeys () throws DatabaseException {
  throw new UnsupportedOperationException();
}

public Object[] getRows() {
	  throw new UnsupportedOperationException("Method getRows() not yet implemented.");
	}

	public void setRowsAndKeys(Object[] os, Object[] os1) {
	  throw new UnsupportedOperationException("Method setRowsAndKeys() not yet implemented.");
	}

	/**
	 * rowCount is only stored and returned here; it starts at zero.
	 */
	public int getRowCount() throws DatabaseException {
	  return rowCount;
	}

	public void setRowCount(int rowCount) throws DatabaseException {
	  this.rowCount = rowCount;
	}

}
