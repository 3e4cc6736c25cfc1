/*
 * Gives a subquery's tables and the columns it refers to in them.
 */
package com.daldalix.daffodildb.server.sql99.expression.subquery;

import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.common.exception.DatabaseException;

/**
 * The query expression of a subquery.
 */
public interface QueryExpression {
  /**
   * The tables the query reads.
   */
  TableDetail[] getTableDetails() throws DatabaseException;

  /**
   * The columns it refers to within the given tables.
   */
  Column[] getUnderlyingReferences(TableDetail[] tables) throws DatabaseException;
}
