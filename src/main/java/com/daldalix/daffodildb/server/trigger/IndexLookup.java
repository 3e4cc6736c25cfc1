package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.predicate3.IndexInfo;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Row;

/**
 * One row a condition is evaluated on (ConditionExpression.evaluate), with the key of a
 * listener: the values of the condition's referenced columns that the listener registered
 * (set by datasystem.index2.ValueCursor), none when the condition is evaluated with the values
 * it holds.
 */
public class IndexLookup implements Row {
  private IndexInfo indexInfo;
  private Object row;
  private ColumnReference[] references;
  private Object[] key;

  public IndexLookup(IndexInfo indexInfo, Object row, ColumnReference[] references) {
    this.indexInfo = indexInfo;
    this.row = row;
    this.references = references;
  }

  /** The values of the row (a RowBuffer's, or the Object[] given). */
  public Object[] getRow() throws DatabaseException {
    return row instanceof RowBuffer ? ((RowBuffer) row).getValues() : (Object[]) row;
  }

  /** A key of one column is given bare, a key of several as an Object[]. */
  public void setKey(Object key) {
    this.key = references.length == 1 ? new Object[] {key} : (Object[]) key;
  }

  public Object[] getKey() {
    return key;
  }

  public Object getValue(ColumnReference reference) throws DatabaseException {
    for (int i = 0; key != null && i < references.length; i++)
      if (references[i] == reference)
        return key[i];
    return null;
  }

  public Object getColumnValues(ColumnReference[] references) throws DatabaseException {
    Object[] values = new Object[references.length];
    for (int i = 0; i < values.length; i++)
      values[i] = getValue(references[i]);
    return values;
  }
}
