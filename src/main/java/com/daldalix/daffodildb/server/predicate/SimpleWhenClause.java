package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * A WHEN clause of a simple CASE (SimpleWhenConditionList): for the CASE operand's value and a
 * row, its THEN value when the operand equals its WHEN value, null otherwise.
 */
public interface SimpleWhenClause {
  Object evaluatePair(Object operand, Object row) throws DatabaseException;

  /** The THEN value on a row. */
  Object evaluate(Object row) throws DatabaseException;

  /** Gives the clause's parameter of that number (from 1, in text order) the value. */
  void setParameter(int index, Object value) throws DatabaseException;

  /** The column references the clause reads; null when it reads none. */
  ColumnReference[] getSubConditions(ColumnName[] tables) throws DatabaseException;

  ColumnDescriptor[] getColumns() throws DatabaseException;

  /** The expressions of the clause an access key can use; null when none. */
  ColumnDef[] getSearchedExpressions() throws DatabaseException;

  Object clone() throws CloneNotSupportedException;
}
