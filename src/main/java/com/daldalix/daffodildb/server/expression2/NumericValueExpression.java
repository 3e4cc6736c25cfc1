package com.daldalix.daffodildb.server.expression2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.execution.plan.Target;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.variable.ColumnReference;

import java.util.ArrayList;

/**
 * A numeric value expression of the parse tree (SubtractionExpression and its operands): its value
 * on a row, the columns, values and tables it reads, its degree and its access keys.
 */
public interface NumericValueExpression {
  Object evaluate(Object row) throws DatabaseException;

  /** True if some operand's value is known only when the statement runs. */
  boolean hasDeferredOperand() throws DatabaseException;

  ColumnReference[] getAllOperands(ColumnName[] tables) throws DatabaseException;

  ColumnReference[] getColumnExpressions(ExecutionContext context) throws DatabaseException;

  ColumnDescriptor[] getColumnDetails() throws DatabaseException;

  Object[] getAllValues(Object row) throws DatabaseException;

  void collectColumns(ArrayList columns) throws DatabaseException;

  void collectTables(ArrayList tables) throws DatabaseException;

  int getDegree() throws DatabaseException;

  int getMaxDegree() throws DatabaseException;

  ColumnDef[] buildAccessKeys() throws DatabaseException;

  void assignValue(Target target, Object value) throws DatabaseException;

  Object clone() throws CloneNotSupportedException;
}
