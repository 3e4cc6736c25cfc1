package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.constant.Keywords;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.util.ArrayList;

/**
 * CountQuantified class counts rows, or only rows with a not yet seen column value when the
 * quantifier is DISTINCT.
 */
public class CountQuantified implements AggregateFunction, Datatype {

  /**
   * Running row count. reset sets it back to zero, and getResult wraps it in a Long.
   */
  long count = 0;
  /**
   * Holds the values already seen. It is created only when the quantifier is DISTINCT and stays
   * null otherwise.
   */
  ArrayList aList;
  ColumnExpression column;
  String quantifier;
  ColumnDescriptor descriptor;
  private ColumnExpression valueExpression;

  /**
   * This method takes ColumnDescriptor as parameter.
   * @param descriptor ColumnDescriptor
   * @throws DatabaseException if  aggregate function does not support this type.
   */
  public CountQuantified(ColumnExpression column, ColumnDescriptor descriptor) throws
      DatabaseException {
    this.column = column;
    this.descriptor = descriptor;
    // The type check runs before the quantifier is read, so an unsupported type throws even for a
    // plain count.
    rejectUnsupportedTypes(new ColumnDescriptor[] {descriptor});
    quantifier = descriptor.getQuantifier();
    // The match is case sensitive, unlike SumQuantified, which ignores case. Any other quantifier
    // counts every row.
    if (quantifier.equals(Keywords.DISTINCT)) {
      aList = new ArrayList();
    }
  }

  /**
   * It reset the count value to zero.
   * @throws DatabaseException
   */
  public void reset() throws DatabaseException {
    count = 0;
    if (aList != null)
      aList.clear();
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
   * This method counts the given row; with DISTINCT only when its column value was not
   * seen before.
   * @param row Row
   * @throws DatabaseException
   */
  public void accumulate(Row row) throws DatabaseException {
    Object o = column.getValue(row);
    if (o == null)
      return;
    if (quantifier.equals(Keywords.DISTINCT)) {
      boolean containsInList = false;
      if (aList != null) {
        // Equality is by equals.
        containsInList = aList.contains(o);
      }
      if ( !containsInList) {
        count++;
      }
      if (aList != null) {
        aList.add(o);
      }
    }
    else {
      count++;
    }
  }

  /**
   * Internal method. Throws if any of the given descriptors has a data type that this
   * aggregate function does not support.
   * @param descriptors ColumnDescriptor[]
   * @throws DatabaseException if aggregate function does not support this type.
   */
  private void rejectUnsupportedTypes(ColumnDescriptor[] descriptors) throws
      DatabaseException {
    // Each listed code throws DSE4111 naming "Count" and the type; any other code is accepted.
    for (int i = 0; i < descriptors.length; i++) {
      switch (descriptors[i].getDataType()) {
        case 32:
          throw new DatabaseException("DSE4111", new Object[] {"Count",
                                      Datatype.getDataTypeName(32)});
        case 33:
          throw new DatabaseException("DSE4111", new Object[] {"Count",
                                      Datatype.getDataTypeName(33)});
        case 36:
          throw new DatabaseException("DSE4111", new Object[] {"Count",
                                      Datatype.getDataTypeName(36)});
        case 37:
          throw new DatabaseException("DSE4111", new Object[] {"Count",
                                      Datatype.getDataTypeName(37)});
        case 38:
          throw new DatabaseException("DSE4111", new Object[] {"Count",
                                      Datatype.getDataTypeName(38)});
        case 42:
          throw new DatabaseException("DSE4111", new Object[] {"Count",
                                      Datatype.getDataTypeName(42)});
      }
    }
  }
}
