package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.trigger.IndexLookup;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * The entries of a tree keyed by the values of a condition's referenced columns whose key makes
 * the condition true on the row of the lookup, in key order.
 */
public class ValueCursor {
  private BTree tree;
  private ConditionExpression condition;
  private IndexLookup lookup;
  private Entry current;

  public ValueCursor(BTree tree, ConditionExpression condition, IndexLookup lookup,
                     ColumnReference[] references) {
    this.tree = tree;
    this.condition = condition;
    this.lookup = lookup;
  }

  public boolean first() throws DatabaseException {
    current = (Entry) tree.first();
    return seek();
  }

  public boolean next() throws DatabaseException {
    current = current.next();
    return seek();
  }

  private boolean seek() throws DatabaseException {
    for (; current != null; current = current.next()) {
      lookup.setKey(current.getKey());
      if (condition.evaluate(lookup).hashCode() == 0)
        return true;
    }
    return false;
  }

  public Object getValue() {
    return current.getValue();
  }
}
