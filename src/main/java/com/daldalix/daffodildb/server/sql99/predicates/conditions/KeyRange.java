package com.daldalix.daffodildb.server.sql99.predicates.conditions;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;

/**
 * The rows whose key (the columns at the positions) equals, value for value, the values of its
 * range: one parameter per key column (getRange), which a cursor bounded by it gives the values of
 * the row it looks up for (RowIterator.setConditionValues). A null key value matches no row.
 */
public class KeyRange implements RangeBound {
  private int[] positions;
  private DynamicParameter[] range;

  public KeyRange(int[] positions) {
    this.positions = positions;
    range = new DynamicParameter[positions.length];
    for (int i = 0; i < positions.length; i++) {
      range[i] = new DynamicParameter();
      range[i].setIndex(i + 1);
    }
  }

  /** The key's columns are named by position: none to resolve. */
  public ColumnDefinition[] getColumnDefinitions() {
    return new ColumnDefinition[0];
  }

  public void initialize(DatabaseSession2 session) {
  }

  public Column[] getReferences(TableDetail[] tables) {
    return new Column[0];
  }

  public int getType() {
    return 0;
  }

  public double computeCost(long rows, boolean indexed) {
    return rows;
  }

  public Object getRange(Object leftKeys) {
    return range;
  }

  public boolean test(Row row) throws DatabaseException {
    Object[] values = row.getValues();
    for (int i = 0; i < positions.length; i++) {
      Object key = range[i].getValue(), value = values[positions[i]];
      if (key == null || value == null || ExpressionEvaluator.compare(value, key) != 0)
        return false;
    }
    return true;
  }
}
