package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * A WHEN clause of a searched CASE (SearchedWhenConditionList): its THEN value on a row where its
 * condition holds, null where it does not.
 */
public interface SearchedWhenClause {
  Object evaluate(Object row) throws DatabaseException;

  /** The column references the clause reads; null when it reads none. */
  ColumnReference[] getSubConditions(ColumnName[] tables) throws DatabaseException;

  ColumnDescriptor[] getColumns() throws DatabaseException;

  /** The expressions of the clause an access key can use; null when none. */
  ColumnDef[] getSearchedExpressions() throws DatabaseException;

  Object clone() throws CloneNotSupportedException;
}
