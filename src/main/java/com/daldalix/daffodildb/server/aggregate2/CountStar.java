package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.util.ArrayList;

/**
 * CountStar class counts the total number of rows passed to it.
 */
public class CountStar implements AggregateFunction {

  /**
   * Starts at zero, so getResult before any row gives 0. reset sets it back to zero.
   */
  long count = 0;
  ArrayList aList;
  ColumnExpression column;

  /**
   * This is a public constructor.
   * @throws DatabaseException
   */
  public CountStar() throws DatabaseException {
  }

  /**
   * It reset the count value to zero.
   * @throws DatabaseException
   */
  public void reset() throws DatabaseException {
    count = 0;
  }

  /**
   * getResult() returns the count value.
   * @return Object
   * @throws DatabaseException
   */
  public Object getResult() throws DatabaseException {
    return new Long(count);
  }

  /**
   * This method counts the given row.
   * @param row Row
   * @throws DatabaseException
   */
  public void accumulate(Row row) throws DatabaseException {
    // No column is read and no type check is done, so every row counts whatever it holds.
    count++;
  }

}
