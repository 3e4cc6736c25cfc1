package com.daldalix.daffodildb.server.sql99.predicates.conditions;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.common.exception.DatabaseException;

/**
 * A condition on the columns of a table, as a range (a trigger's WHEN clause is one).
 */
public interface RangeBound {
  /** A plan may hand a condition of this type down to its child plan (a view to its query). */
  int PUSHABLE = 26;

  /** The columns the condition names, to be resolved against its table. */
  ColumnDefinition[] getColumnDefinitions() throws DatabaseException;

  /** Prepares the condition to run in the session. */
  void initialize(DatabaseSession2 session) throws DatabaseException;

  /** The columns of the tables the condition refers to. */
  Column[] getReferences(TableDetail[] tables) throws DatabaseException;

  /** PUSHABLE, or 0 for a condition its plan must apply itself. */
  int getType() throws DatabaseException;

  /** The cost of testing the condition on rows rows. */
  double computeCost(long rows, boolean indexed) throws DatabaseException;

  /** Whether the row (in the layout the condition's columns are resolved to) meets it. */
  boolean test(Row row) throws DatabaseException;

  /** The condition whose column references are resolved to its tables: by default itself. */
  default Object getCondition() {
    return this;
  }

  /**
   * The columns (Column[]) that bound the range, which take the values of the row a range is
   * looked up for; leftKeys are those values where known. A condition that is no such range
   * refuses it with DSE565.
   */
  default Object getRange(Object leftKeys) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getRange()"});
  }
}
