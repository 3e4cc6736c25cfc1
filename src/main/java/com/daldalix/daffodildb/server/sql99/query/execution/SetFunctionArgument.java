/*
 * Turns a set function parse node into its aggregate and serves as that aggregate's argument.
 * create chooses the aggregate class from the function name and quantifier and hands it a
 * SetFunctionArgument built over the node's value expression. The aggregate then calls getValue on
 * each row of the group, which evaluates the expression on the QueryRow and coerces the value to
 * the type found when planning. The argument is also its own single column descriptor.
 */
package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.aggregate2.AggregateFunction;
import com.daldalix.daffodildb.server.aggregate2.AverageAggregate;
import com.daldalix.daffodildb.server.aggregate2.AverageAllAggregate;
import com.daldalix.daffodildb.server.aggregate2.CountAll;
import com.daldalix.daffodildb.server.aggregate2.CountDistinct;
import com.daldalix.daffodildb.server.aggregate2.CountQuantified;
import com.daldalix.daffodildb.server.aggregate2.DistinctAverageAggregate;
import com.daldalix.daffodildb.server.aggregate2.MaxAggregate;
import com.daldalix.daffodildb.server.aggregate2.MinAggregate;
import com.daldalix.daffodildb.server.aggregate2.SumAggregate;
import com.daldalix.daffodildb.server.aggregate2.SumQuantified;
import com.daldalix.daffodildb.server.predicate3.GeneralSetFunction;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.constant.Keywords;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;

/**
 * The argument of a set function (COUNT, SUM, AVG, MIN, MAX): its value on a row of the group, in
 * the Java class of its type, and its descriptor (type code and set quantifier).
 */
public class SetFunctionArgument implements ColumnExpression, ColumnDescriptor {

  /**
   * Parse node evaluated by ExpressionEvaluator on each row; its text is also the column name.
   */
  private final Object expression;
  /**
   * Type code from ExpressionEvaluator.typeOf, used both to coerce values and as the descriptor's
   * type.
   */
  private final int dataType;
  /**
   * Always "ALL" or the written quantifier when built by create, never null there.
   */
  private final String quantifier;
  private String description;
  private boolean derived;

  public SetFunctionArgument(Object expression, int dataType, String quantifier) {
    this.expression = expression;
    this.dataType = dataType;
    this.quantifier = quantifier;
  }

  /**
   * The aggregate function of a set function node: without a quantifier COUNT, SUM and AVG take
   * every value (CountAll, SumAggregate, AverageAllAggregate); with DISTINCT, CountDistinct,
   * SumQuantified and DistinctAverageAggregate; with ALL, the quantified ones; COUNT(*) counts the
   * rows.
   */
  public static AggregateFunction create(Object node) throws DatabaseException {
    // COUNT(*) has no value expression, so it is tested before the cast to GeneralSetFunction and
    // its aggregate takes no argument.
    if (node instanceof com.daldalix.daffodildb.server.predicate3.CountStar)
      return new com.daldalix.daffodildb.server.aggregate2.CountStar();
    GeneralSetFunction f = (GeneralSetFunction) node;
    // Upper-cased so that count, Count and COUNT match alike.
    String name = f._setfunctiontype4.value.toUpperCase();
    // null only when no quantifier was written, which keeps COUNT(x) (CountAll) apart from
    // COUNT(ALL x) (CountQuantified).
    String quantifier = f._Optsetquantifier2 == null ? null : f._Optsetquantifier2.value.toUpperCase();
    SetFunctionArgument argument = new SetFunctionArgument(f._valueexpression1,
        ExpressionEvaluator.typeOf(f._valueexpression1), quantifier == null ? "ALL" : quantifier);
    if (name.equals("COUNT"))
      return quantifier == null ? (AggregateFunction) new CountAll(argument)
          : Keywords.DISTINCT.equals(quantifier) ? new CountDistinct(argument)
          : new CountQuantified(argument, argument);
    if (name.equals("SUM"))
      return quantifier == null ? (AggregateFunction) new SumAggregate(argument)
          : new SumQuantified(argument, argument);
    if (name.equals("AVG"))
      return quantifier == null ? (AggregateFunction) new AverageAllAggregate(argument)
          : Keywords.DISTINCT.equals(quantifier) ? new DistinctAverageAggregate(argument)
          : new AverageAggregate(argument, argument);
    // Any name besides COUNT, SUM and AVG that is not MAX gives MinAggregate; MAX and MIN do not
    // read the quantifier.
    return name.equals("MAX") ? (AggregateFunction) new MaxAggregate(argument) : new MinAggregate(argument);
  }

  /**
   * The argument is its own one descriptor.
   */
  public ColumnDescriptor[] getColumnDescriptors() {
    return new ColumnDescriptor[] {this};
  }

  /**
   * row must be a QueryRow, else the cast throws ClassCastException.
   */
  public Object getValue(Row row) throws DatabaseException {
    return ExpressionEvaluator.coerce(ExpressionEvaluator.value(expression, (QueryRow) row), dataType);
  }

  /** An argument is an expression, of no one table. */
  public ColumnName getTableDetails() {
    return null;
  }

  public int getIndex() {
    return 0;
  }

  /**
   * The name shown for the column is the expression's text.
   */
  public String getColumnName() {
    return expression.toString();
  }

  public int getType() {
    return dataType;
  }

  public int getDataType() {
    return dataType;
  }

  public String getQuantifier() {
    return quantifier;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDerived(boolean derived) {
    this.derived = derived;
  }
}
