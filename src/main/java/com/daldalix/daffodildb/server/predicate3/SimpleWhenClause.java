/*
 * One WHEN ... THEN pair of a simple CASE. evaluatePair compares the CASE operand with the WHEN
 * value on a row and gives the THEN value on a match, null otherwise. A NULL THEN value comes back
 * as the null marker through SearchedWhenClause.matched, so a null result means only that the pair
 * did not match. getColumns and getSubConditions gather the clause's column references through
 * QueryPlanner, and setParameter finds the clause's dynamic parameters the same way to bind a
 * value.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;
import java.util.ArrayList;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <simple when clause> ::= WHEN <value expression> THEN <value expression>}.
 */
public class SimpleWhenClause
    implements com.daldalix.daffodildb.server.predicate.SimpleWhenClause, Cloneable {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ValueExpression _valueexpression2;
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  /** The THEN value on the row (a QueryRow) when the operand equals the WHEN value, else null. */
  public Object evaluatePair(Object operand, Object row) throws DatabaseException {
    // Either side null counts as no match; e.g. operand 5 with WHEN 5 gives the THEN value, but
    // operand null with WHEN null gives null.
    Object when = ExpressionEvaluator.value(_valueexpression2, (QueryRow) row);
    return operand == null || when == null || ExpressionEvaluator.compare(operand, when) != 0
        ? null : SearchedWhenClause.matched(ExpressionEvaluator.value(_valueexpression0, (QueryRow) row));
  }

  /**
   * Gives the THEN value without testing the WHEN part, and without the null marker, so a NULL
   * THEN value is plain null here.
   */
  public Object evaluate(Object row) throws DatabaseException {
    return ExpressionEvaluator.value(_valueexpression0, (QueryRow) row);
  }

  public void setParameter(int index, Object value) throws DatabaseException {
    ArrayList parameters = new ArrayList();
    // Parameters are numbered from 1 in the order collect finds them, so index 1 binds the first;
    // index 0 or one past their count makes the list's get throw.
    QueryPlanner.collect(this, DynamicParameter.class, parameters, false);
    ((DynamicParameter) parameters.get(index - 1)).setValue(value);
  }

  /** The column references the clause reads (resolved); null when it reads none. */
  public com.daldalix.daffodildb.server.variable.ColumnReference[] getSubConditions(
      ColumnName[] tables) throws DatabaseException {
    ColumnDescriptor[] columns = getColumns();
    return columns.length == 0 ? null : (ColumnReference[]) columns;
  }

  public ColumnDescriptor[] getColumns() throws DatabaseException {
    ArrayList columns = new ArrayList();
    QueryPlanner.collectColumns(this, columns, -1);
    return (ColumnReference[]) columns.toArray(new ColumnReference[columns.size()]);
  }

  /** A WHEN clause gives no access key. */
  public ColumnDef[] getSearchedExpressions() {
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _valueexpression2,
        _SRESERVEDWORD12065439221,
        _valueexpression0});
  }
}
