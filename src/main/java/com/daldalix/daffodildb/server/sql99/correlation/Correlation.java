package com.daldalix.daffodildb.server.sql99.correlation;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;

/**
 * A range on the rows of a table, correlated with the row of an outer reading (its range columns
 * take that row's values): a row of the table meets it when the range's condition holds on it,
 * the outer row (if any) giving the values of outer columns.
 */
public class Correlation implements RowCondition {
  private QueryRow outer;
  private DatabaseSession2 session;
  private RangeBound range;

  /** table: the outer table the range's columns were resolved to; plan: the outer plan (none). */
  public Correlation(QueryRow outer, TableDetail table, DatabaseSession2 session, RangeBound range,
                     Object plan) throws DatabaseException {
    this.outer = outer;
    this.session = session;
    this.range = range;
    range.initialize(session);
  }

  public boolean matches(Object[] row) throws DatabaseException {
    return range.test(new QueryRow(row, outer, session));
  }
}
