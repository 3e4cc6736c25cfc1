package com.daldalix.daffodildb.server.sql99.expression.subquery;

import com.daldalix.daffodildb.server.sql99.expressions.Column;

/**
 * A subquery among the columns a condition refers to: its query expression gives the tables it
 * reads and the columns it refers to in them.
 */
public abstract class Subquery implements Column {
  public QueryExpression _queryexpression0;
}
