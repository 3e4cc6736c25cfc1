package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.SetFunctionArgument;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.trigger.IndexLookup;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * A search condition on the rows of a table (full rows, system columns first) as row-change
 * listeners register with it: its ? are the references that key a listener, in text order; a row
 * is tested with the listener's key bound to them (else with the values they hold).
 */
public class TableCondition implements ConditionExpression, RowCondition {

  private final RowCondition condition;
  private final DynamicParameter[] parameters;

  private TableCondition(RowCondition condition, DynamicParameter[] parameters) {
    this.condition = condition;
    this.parameters = parameters;
  }

  /** The condition text (what follows WHERE) on the table, resolved for the session. */
  public static TableCondition parse(DatabaseSession2 session, QualifiedIdentifier table,
                                     String searchCondition) throws DatabaseException {
    QueryExpression query = (QueryExpression) SqlParser.parse("select * from "
        + table.getIdentifier() + " where " + searchCondition);
    SearchCondition where = query._queryspecification1._tableexpression0
        ._Optwhereclause2._searchcondition0;
    ArrayList found = new ArrayList();
    QueryPlanner.collect(where, DynamicParameter.class, found, false);
    for (int i = 0; i < found.size(); i++)
      ((DynamicParameter) found.get(i)).setIndex(i + 1);
    return new TableCondition(QueryPlanner.where(session, table, where),
        (DynamicParameter[]) found.toArray(new DynamicParameter[found.size()]));
  }

  /**
   * A value expression on the table's rows (a column of a trigger.AccumulatingExpression): its
   * value on a row in the Java class of its type.
   */
  public static ColumnExpression value(DatabaseSession2 session, QualifiedIdentifier table,
                                       String expression) throws DatabaseException {
    Object list = ((QueryExpression) SqlParser.parse("select " + expression + " from "
        + table.getIdentifier()))._queryspecification1._selectlist1;
    Object node = ((DerivedColumn) (list instanceof SelectSublistList ?
        ((SelectSublistList) list)._selectsublist1 : list))._valueexpression1;
    QueryPlanner.bind(session, table, node);
    return new SetFunctionArgument(node, ExpressionEvaluator.typeOf(node), null);
  }

  public ColumnReference[] getReferencedColumns(ColumnName[] tables) {
    return parameters;
  }

  /** Gives the ? the values, in order (a condition registered without a key). */
  public void setParameters(Object[] values) {
    for (int i = 0; i < parameters.length; i++)
      parameters[i].setValue(values[i]);
  }

  /** Whether the row meets the condition, with the values its ? hold. */
  public boolean matches(Object[] row) throws DatabaseException {
    return condition.matches(row);
  }

  /** Integer 0 when the row of the lookup meets the condition, else 1 (no row: 1). */
  public Object evaluate(Object lookup) throws DatabaseException {
    IndexLookup row = (IndexLookup) lookup;
    if (row.getKey() != null)
      for (int i = 0; i < parameters.length; i++)
        parameters[i].setValue(row.getValue(parameters[i]));
    Object[] values = row.getRow();
    return new Integer(values != null && condition.matches(values) ? 0 : 1);
  }
}
