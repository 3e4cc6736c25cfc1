package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.util.ArrayList;

public class CountDistinct implements AggregateFunction, Datatype {

  /**
   * Number of distinct values counted since the last reset.
   */
  long count = 0;
  ArrayList aList;
  ColumnExpression column;
  String quantifier;
  ColumnDescriptor descriptor;

  public CountDistinct(ColumnExpression column) throws DatabaseException {
    this.column = column;
    rejectUnsupportedTypes(column.getColumnDescriptors());
    // Always created here, so accumulate needs no null check, unlike CountQuantified.
    aList = new ArrayList();
  }

  public void reset() throws DatabaseException {
    count = 0;
    aList.clear();
  }

  public Object getResult() throws DatabaseException {
    return new Long(count);
  }

  public void accumulate(Row row) throws DatabaseException {
    Object o = column.getValue(row);
    // A value counts and is stored only if no equal value is in aList yet, so aList holds each
    // value once. A null value does not count.
    if (o != null && !aList.contains(o)) {
      count++;
      aList.add(o);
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
    // Codes 32, 33, 36, 37 and 38 throw DSE4111 naming "Count - Distinct". Code 42 is accepted
    // here.
    for (int i = 0; i < descriptors.length; i++) {
      switch (descriptors[i].getDataType()) {
        case 32:
          throw new DatabaseException("DSE4111", new Object[] {
                                      "Count - Distinct",
                                      Datatype.getDataTypeName(32)});
        case 33:
          throw new DatabaseException("DSE4111", new Object[] {
                                      "Count - Distinct",
                                      Datatype.getDataTypeName(33)});
        case 36:
          throw new DatabaseException("DSE4111", new Object[] {
                                      "Count - Distinct",
                                      Datatype.getDataTypeName(36)});
        case 37:
          throw new DatabaseException("DSE4111", new Object[] {
                                      "Count - Distinct",
                                      Datatype.getDataTypeName(37)});
        case 38:
          throw new DatabaseException("DSE4111", new Object[] {
                                      "Count - Distinct",
                                      Datatype.getDataTypeName(38)});
      }
    }
  }
}
