package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * A search condition as plans, cursors and contracts pass it around.
 */
public interface ConditionExpression {
  /**
   * The references whose values a row-change listener registers the condition with (its
   * parameters): the key of the listener in trigger.IndexedEventRegistry.
   */
  ColumnReference[] getReferencedColumns(ColumnName[] tables) throws DatabaseException;

  /**
   * The condition on the row of a trigger.IndexLookup (with the listener's key, when it has one):
   * an object whose hashCode is 0 when the row meets it.
   */
  Object evaluate(Object lookup) throws DatabaseException;
}
