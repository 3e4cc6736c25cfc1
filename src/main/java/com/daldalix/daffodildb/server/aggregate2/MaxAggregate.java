/*
 * Tracks the largest non-null value of one column across the rows passed to accumulate, ordered by
 * the values' own compareTo. The constructor rejects column types this aggregate does not support.
 * reset clears the tracked value between groups. getResult returns that value, or null when no
 * non-null value has arrived since the last reset.
 */
package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

public class MaxAggregate implements AggregateFunction, Datatype {

  Object object;
  ColumnExpression column;

  public MaxAggregate(ColumnExpression column) throws DatabaseException {
    this.column = column;

    rejectUnsupportedTypes(column.getColumnDescriptors());
  }

  public void reset() throws DatabaseException {
    object = null;
  }

  public Object getResult() throws DatabaseException {
    return object;
  }

  public void accumulate(Row row) throws DatabaseException {
    Object o = column.getValue(row);
    // The first non-null value becomes the maximum; until one arrives, a null value simply leaves
    // it null.
    if (object == null) {
      object = o;
    } else if (o == null) {
      ;
    } else {
      // The new value replaces the current one only when it is strictly greater, so a tie keeps
      // the value seen first; for 3 then 7, compareTo gives a negative result and 7 is kept.
      object = ( ( (Comparable) (object)).compareTo(o) < 0 ? o : object);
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
    for (int i = 0; i < descriptors.length; i++) {
      switch (descriptors[i].getDataType()) {
        case 32:
          throw new DatabaseException("DSE4111", new Object[] {"Max",
                                      Datatype.getDataTypeName(32)});
        case 33:
          throw new DatabaseException("DSE4111", new Object[] {"Max",
                                      Datatype.getDataTypeName(33)});
        case 36:
          throw new DatabaseException("DSE4111", new Object[] {"Max",
                                      Datatype.getDataTypeName(36)});
        case 37:
          throw new DatabaseException("DSE4111", new Object[] {"Max",
                                      Datatype.getDataTypeName(37)});
        case 38:
          throw new DatabaseException("DSE4111", new Object[] {"Max",
                                      Datatype.getDataTypeName(38)});
      }
    }
  }
}
