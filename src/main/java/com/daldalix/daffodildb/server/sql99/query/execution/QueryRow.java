package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.util.Map;

/**
 * The row a query evaluates its expressions on: the values in the layout of the plan that gives
 * them, the row of the enclosing query (for a correlated subquery), the session, and for a group
 * the values of its set functions.
 */
public class QueryRow implements Row {

  private final Object[] values;
  private final QueryRow outer;
  private final DatabaseSession2 session;
  private Map groupValues;

  public QueryRow(Object[] values, QueryRow outer, DatabaseSession2 session) {
    this.values = values;
    this.outer = outer;
    this.session = session;
  }

  public Object[] getValues() {
    return values;
  }

  public QueryRow getOuter() {
    return outer;
  }

  public DatabaseSession2 getSession() {
    return session;
  }

  /** The values of the set functions (by node) over the group this row stands for. */
  public void setGroupValues(Map groupValues) {
    this.groupValues = groupValues;
  }

  public Map getGroupValues() {
    return groupValues;
  }
}
