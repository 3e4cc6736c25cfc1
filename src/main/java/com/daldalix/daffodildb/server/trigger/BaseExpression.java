package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.rowdata.FieldAccessor;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;

import java.math.BigDecimal;

/**
 * A column of a row kept up to date as the rows of a table change (dispatch): the value of its
 * source expression over the changed rows. The column is the last of a result row of
 * resultSetSize columns, at that position (from 1). Values are added and subtracted in the type of
 * the wider operand (Datatype INTEGER, LONG, DOUBLE or BIGDECIMAL).
 */
public abstract class BaseExpression {
  protected Object source;
  protected FieldAccessor accessor;
  protected int position;

  public BaseExpression(Object source, int resultSetSize, FieldAccessor accessor) {
    this.source = source;
    this.position = resultSetSize;
    this.accessor = accessor;
  }

  public abstract Object dispatch(Object prevValue, RowSet oldRows, RowSet newRows,
                                  DataEvent event) throws DatabaseException;

  public abstract boolean isAccumulating() throws DatabaseException;

  public abstract int getExpressionType() throws DatabaseException;

  public abstract Object getEffect(int additor, Object prevResult, Object row) throws
      DatabaseException;

  public int getColumnPosition() {
    return position;
  }

  /** The value at the position (from 1) of a result row; none before the first. */
  protected Object valueAt(Object result, int position) {
    return result == null ? null : ((Object[]) result)[position - 1];
  }

  /** The source expression on the row. */
  protected Object evaluate(RowSet row, DataEvent event, int position) throws DatabaseException {
    return ((ColumnExpression) source).getValue(new QueryRow(row.getValues(null), null, null));
  }

  /** The type code a value is added in (-1 for null). */
  protected int getAggregateNumber(Object value) {
    return value == null ? -1 : value instanceof BigDecimal ? Datatype.BIGDECIMAL
        : value instanceof Double || value instanceof Float ? Datatype.DOUBLE
        : value instanceof Long ? Datatype.LONG : Datatype.INTEGER;
  }

  protected Object add(Object value1, Object value2, int aggregateNumber) throws DatabaseException {
    return combine(value1, value2, aggregateNumber, 1);
  }

  protected Object subtract(Object value1, Object value2, int aggregateNumber) throws
      DatabaseException {
    return combine(value1, value2, aggregateNumber, -1);
  }

  private Object combine(Object value1, Object value2, int aggregateNumber, int sign) throws
      DatabaseException {
    if (!(value1 instanceof Number) || !(value2 instanceof Number))
      throw new DatabaseException("DSE8001", new Object[] {value1, value2});
    Number n1 = (Number) value1, n2 = (Number) value2;
    switch (Math.max(aggregateNumber, Math.max(getAggregateNumber(n1), getAggregateNumber(n2)))) {
      case Datatype.BIGDECIMAL:
        BigDecimal b2 = new BigDecimal(n2.toString());
        return new BigDecimal(n1.toString()).add(sign > 0 ? b2 : b2.negate());
      case Datatype.DOUBLE:
        return new Double(n1.doubleValue() + sign * n2.doubleValue());
      case Datatype.LONG:
        return new Long(n1.longValue() + sign * n2.longValue());
      default:
        return new Integer(n1.intValue() + sign * n2.intValue());
    }
  }
}
