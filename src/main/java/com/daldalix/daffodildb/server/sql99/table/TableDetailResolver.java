package com.daldalix.daffodildb.server.sql99.table;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;

import java.util.ArrayList;

/**
 * Resolves the column references of a condition (a parse-tree node) to the rows of tables.
 */
public class TableDetailResolver {

  /**
   * Binds the references of the condition to each table in turn (QueryPlanner.bind), for the
   * session; enclosing and unresolved stand for an outer query and the references left to it
   * (none here: every reference must be to the tables).
   */
  public static void resolve(DatabaseSession2 session, Object condition, TableDetail[] tables,
                             Object enclosing, ArrayList unresolved) throws DatabaseException {
    for (int i = 0; i < tables.length; i++)
      QueryPlanner.bind(session, tables[i].getQualifiedIdentifier(), condition);
  }
}
