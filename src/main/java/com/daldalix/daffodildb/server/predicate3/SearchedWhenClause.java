package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.base.util.NullMarker;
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
import com.daldalix.daffodildb.server.predicate2.SearchCondition;

/**
 * Parse node of {@code <searched when clause> ::= WHEN <search condition> THEN
 * <value expression>}.
 */
public class SearchedWhenClause
    implements com.daldalix.daffodildb.server.predicate.SearchedWhenClause, Cloneable {
  public ReservedWord _SRESERVEDWORD12065439223;
  public SearchCondition _searchcondition2;
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  /** The THEN value on the row (a QueryRow) where the condition is true, else null. */
  public Object evaluate(Object row) throws DatabaseException {
    return Boolean.TRUE.equals(ExpressionEvaluator.condition(_searchcondition2, (QueryRow) row))
        ? matched(ExpressionEvaluator.value(_valueexpression0, (QueryRow) row)) : null;
  }

  /** A THEN value of NULL is the null marker, since a null result means no match to the list. */
  static Object matched(Object value) {
    return value == null ? NullMarker.value : value;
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
        _searchcondition2,
        _SRESERVEDWORD12065439221,
        _valueexpression0});
  }
}
