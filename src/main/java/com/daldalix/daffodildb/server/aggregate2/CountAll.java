package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.util.ArrayList;

/**
 * CountAll class counts every row passed to it.
 */
public class CountAll implements AggregateFunction, Datatype {

  /**
   * Running row count. reset sets it back to zero, and getResult wraps it in a Long.
   */
  long count = 0;
  ArrayList aList;
  ColumnExpression column;

  /**
   * This method takes ColumnExpression as parameter.
   * @param column ColumnExpression
   * @throws DatabaseException if  aggregate function does not support this type.
   */
  public CountAll(ColumnExpression column) throws DatabaseException {
    this.column = column;
    // Every descriptor of the column is checked, so one unsupported type anywhere rejects the
    // whole expression when it is built.
    rejectUnsupportedTypes(column.getColumnDescriptors());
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
    if (column.getValue(row) != null)
      count++;
  }

  /**
   * Internal method. Throws if any of the given descriptors has a data type that this
   * aggregate function does not support.
   * @param descriptors ColumnDescriptor[]
   * @throws DatabaseException if aggregate function does not support this type.
   */
  private void rejectUnsupportedTypes(ColumnDescriptor[] descriptors) throws
      DatabaseException {
    // Codes 32, 33, 36, 37 and 38 throw DSE4111 naming "Count - All". Unlike CountQuantified, code
    // 42 is accepted here.
    for (int i = 0; i < descriptors.length; i++) {
      switch (descriptors[i].getDataType()) {
        case 32:
          throw new DatabaseException("DSE4111", new Object[] {"Count - All",
                                      Datatype.getDataTypeName(32)});
        case 33:
          throw new DatabaseException("DSE4111", new Object[] {"Count - All",
                                      Datatype.getDataTypeName(33)});
        case 36:
          throw new DatabaseException("DSE4111", new Object[] {"Count - All",
                                      Datatype.getDataTypeName(36)});
        case 37:
          throw new DatabaseException("DSE4111", new Object[] {"Count - All",
                                      Datatype.getDataTypeName(37)});
        case 38:
          throw new DatabaseException("DSE4111", new Object[] {"Count - All",
                                      Datatype.getDataTypeName(38)});
      }
    }
  }

}
