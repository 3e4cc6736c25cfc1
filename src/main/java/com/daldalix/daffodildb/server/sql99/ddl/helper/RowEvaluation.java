package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.server.session.VisibleRows;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.query.expression.WhereClause;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * The value expressions and search conditions of the row statements and constraints, evaluated
 * on the rows of one table by the query layer's evaluation.
 */
public class RowEvaluation {

  /** A search condition on the rows (full, system columns first) of a table. */
  public static RowCondition condition(DatabaseSession2 session, QualifiedIdentifier table,
                                       Object searchCondition) throws DatabaseException {
    return QueryPlanner.where(session, table, (SearchCondition) searchCondition);
  }

  /**
   * The search condition of a check constraint's clause, as the dictionary records it (text),
   * resolved to the rows of a table.
   */
  public static Object checkClause(DatabaseSession2 session, QualifiedIdentifier table,
                                   String clause) throws DatabaseException {
    Object condition = clause(clause);
    QueryPlanner.bind(session, table, condition);
    return condition;
  }

  /** The search condition (unresolved) of a clause's text: a check's, a trigger's WHEN. */
  public static Object clause(String text) throws DatabaseException {
    QueryExpression query = (QueryExpression) SqlParser.parse("SELECT * FROM T WHERE " + text);
    return query._queryspecification1._tableexpression0._Optwhereclause2._searchcondition0;
  }

  /**
   * A check clause (checkClause) as the rows a session writes must meet it: a row fails it when
   * the clause is false on it, not when it is unknown.
   */
  public static RowCondition check(final DatabaseSession2 session, final Object clause) {
    return new RowCondition() {
      public boolean matches(Object[] row) throws DatabaseException {
        return !Boolean.FALSE.equals(ExpressionEvaluator.condition(clause,
                                     new QueryRow(row, null, session)));
      }
    };
  }

  /**
   * The value of a value expression: its column references are the table's (its subqueries
   * planned), evaluated on a row of it (none: null).
   */
  public static Object value(DatabaseSession2 session, QualifiedIdentifier table, Object[] row,
                             Object valueExpression) throws DatabaseException {
    QueryPlanner.bind(session, table, valueExpression);
    return ExpressionEvaluator.value(valueExpression, new QueryRow(row == null ? new Object[0] :
                                     row, null, session));
  }

  /** The rows (full) of the table the session sees that meet the where clause (all with none). */
  public static ArrayList rows(DatabaseSession2 session, QualifiedIdentifier table,
                               WhereClause where) throws DatabaseException {
    RowIterator rows = session.getRowIterator(table, where == null ? null :
                                              condition(session, table, where._searchcondition0));
    ArrayList found = new ArrayList();
    if (rows.seekFirst()) {
      do {
        found.add(rows.getRow());
      } while (rows.moveNext());
    }
    return found;
  }

  /** The rows as a row iterator. */
  public static RowIterator list(ArrayList rows) {
    return new VisibleRows(rows);
  }

  /** One row as a row iterator. */
  public static RowIterator only(Object[] row) {
    ArrayList rows = new ArrayList();
    rows.add(row);
    return new VisibleRows(rows);
  }
}
