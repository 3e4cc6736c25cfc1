package com.daldalix.daffodildb.server.constraint;

import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

/**
 * One key a handler looks rows up by: the cursor over the rows, opened once with the key
 * condition, whose parameters take the key values of each row checked; the key's columns.
 */
public class ConstraintEntry {
  String name;
  int[] columnIndexes;
  private RowIterator row;
  private ConditionExpression condition;

  public ConstraintEntry(RowIterator row, int[] columnIndexes, ConditionExpression condition) {
    this.row = row;
    this.columnIndexes = columnIndexes;
    this.condition = condition;
  }

  public RowIterator getRow() {
    return row;
  }

  public ConditionExpression getCondition() {
    return condition;
  }
}
