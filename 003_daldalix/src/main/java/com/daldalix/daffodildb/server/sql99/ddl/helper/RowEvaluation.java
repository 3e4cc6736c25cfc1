package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The value expressions and search conditions of the row statements and constraints, evaluated
 * on the rows of one table by the query layer's evaluation.
 */
public class RowEvaluation {

  /** A search condition on the rows (full, system columns first) of a table. */
  public static RowCondition condition(DatabaseSession2 session, QualifiedIdentifier table,
                                       Object searchCondition) throws DatabaseException {
    throw new UnsupportedOperationException("condition()");
  }

  /** The value of a value expression, on a row of the table (none: null). */
  public static Object value(DatabaseSession2 session, QualifiedIdentifier table, Object[] row,
                             Object valueExpression) throws DatabaseException {
    throw new UnsupportedOperationException("value()");
  }
}
