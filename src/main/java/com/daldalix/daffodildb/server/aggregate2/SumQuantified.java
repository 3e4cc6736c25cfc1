package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.utils.ResultCodes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.constant.Keywords;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * SumQuantified calculates the sum of the column values of the rows, skipping already seen
 * values when the quantifier is DISTINCT.
 */
public class SumQuantified implements AggregateFunction, Datatype,
    ResultCodes {

  /**
   * Running sum. Its wrapper class follows dataType; it is null until the first non-null value
   * starts it with initResult.
   */
  Object object;
  ColumnExpression column;
  /**
   * Highest type code among the column's descriptors. It picks both the starting zero and the
   * arithmetic used in accumulate.
   */
  int dataType;
  /**
   * Values already added, used to skip repeats when the quantifier is DISTINCT.
   */
  ArrayList aList;
  ColumnDescriptor descriptor;

  /**
   * This method takes ColumnDescriptor as parameter.
   * @param descriptor ColumnDescriptor
   * @throws DatabaseException if  aggregate function does not support this type.
   */

  public SumQuantified(ColumnExpression column, ColumnDescriptor descriptor) throws DatabaseException {
    this.column = column;
    this.descriptor = descriptor;
    dataType = determineDataType();
    // Unlike CountQuantified, the quantifier is matched ignoring case.
    if (descriptor.getQuantifier().equalsIgnoreCase(Keywords.DISTINCT)) {
      aList = new ArrayList();
    }
  }

  /**
   * Initializes the result with a zero of the column's data type.
   * @throws DatabaseException
   */
  private void initResult() throws DatabaseException {
    // Each zero has the wrapper class that accumulate casts the sum back to. A different class
    // would throw ClassCastException on the first row.
    switch (dataType) {
      case 0:
      case 1:
        object = new Byte( (byte) 0);
        break;
      case 4:
      case 5:
        // ZERO must be an Integer, because cases 4 and 5 in accumulate cast the sum to Integer.
        object = ZERO;
        break;
      case 2:
      case 3:
        object = new Short( (short) 0);
        break;
      case 6:
      case 7:
        object = new Long(0);
        break;
      case 8:
        object = new Float(0.0);
        break;
      case 9:
      case 10:
      case 11:
        object = new Double(0.0);
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        object = new BigDecimal(0.0);
        break;
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
        // Codes 16 to 20 are refused here even when rejectUnsupportedTypes lets them through. Any
        // code outside 0 to 20 gives DSE416 carrying the code.
        throw new DatabaseException("DSE945", null);
      default:
        throw new DatabaseException("DSE416", new Object[] {new Integer(dataType)});

    }
  }

  /**
   * This method returns the highest data type code of the column's descriptors.
   * @return int
   * @throws DatabaseException
   */
  private int determineDataType() throws DatabaseException {
    ColumnDescriptor[] descriptors = column.getColumnDescriptors();
    rejectUnsupportedTypes(descriptors);
    // Starts at -1, so a column with no descriptors yields -1 and reset then throws DSE416.
    int dt = -1;
    for (int i = 0; i < descriptors.length; i++) {
      int temp = descriptors[i].getDataType();
      // The highest code wins. For example, codes 4 and 12 give 12, so the sum starts as a
      // BigDecimal.
      if (dt < temp) {
        dt = temp;

      }
    }
    return dt;
  }

  /**
   * This method adds the row's column value to the sum unless it is an already seen value.
   * @param row Row
   * @throws DatabaseException
   */
  public void accumulate(Row row) throws DatabaseException {
    Object o = null;
    Object o1 = column.getValue(row);
    if (o1 == null) {
      return;
    }
    if (object == null) {
      initResult();
    }
    // Looked up before the switch but stored after it, so a value is summed only the first time it
    // is seen.
    boolean containsInList = false;
    if (aList != null) {
      containsInList = aList.contains(o1);
    }
    switch (dataType) {
      case 0:
      case 1:
        if ( !containsInList) {

          // The sum is cast back to byte, so overflow wraps without error: 100 + 100 gives -56.
          // Short sums wrap the same way.
          byte b = (byte) ( ( (Byte) (object)).byteValue() +
                           ( (Byte) (o1)).byteValue());
          object = new Byte(b);
        }
        break;
      case 2:
      case 3:
        if ( !containsInList) {

          short s = (short) ( ( (Short) (object)).shortValue() +
                             ( (Short) (o1)).shortValue());
          object = new Short(s);
        }
        break;
      case 4:
      case 5:
        if ( !containsInList) {

          // int and long addition also wrap on overflow without any error.
          int i = ( (Integer) (object)).intValue() + ( (Integer) (o1)).intValue();
          object = new Integer(i);
        }
        break;
      case 6:
      case 7:
        if ( !containsInList) {
          long l = ( (Long) object).longValue() + ( (Long) o1).longValue();
          object = new Long(l);
        }
        break;
      case 8:
        if ( !containsInList) {

          float f = ( (Float) object).floatValue() + ( (Float) o1).floatValue();
          object = new Float(f);
        }
        break;
      case 9:
      case 10:
      case 11:
        if ( !containsInList) {

          double d = ( (Double) (object)).doubleValue() +
              ( (Double) (o1)).doubleValue();

          object = new Double(d);
        }
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        if ( !containsInList) {

          // BigDecimal addition is exact and keeps the larger scale of the two operands.
          object = ( (BigDecimal) (object)).add( (BigDecimal) (o1));
        }
        break;
    }
    if (aList != null) {
      aList.add(o1);
    }
  }

  /**
   * getResult() returns the accumulated sum.
   * @return Object
   * @throws DatabaseException
   */

  public Object getResult() throws DatabaseException {
    Object o = null;
    // Returns the running sum itself. With no value after reset, this is null.
    return object;
  }

  /**
   * It reset the result to zero.
   * @throws DatabaseException
   */
  public void reset() throws DatabaseException {
    object = null;
    if (aList != null) {
      aList.clear();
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
    // Each listed code throws DSE4111 naming "Sum". Codes 17, 18 and 19 pass here, but initResult
    // still refuses them.
    for (int i = 0; i < descriptors.length; i++) {
      switch (descriptors[i].getDataType()){
        case 16:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(16)});
        case 20:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(20)});
        case 22:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(22)});
        case 28:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(28)});
        case 29:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(29)});
        case 30:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(30)});
        case 31:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(31)});
        case 32:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(32)});
        case 33:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(33)});
        case 36:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(36)});
        case 37:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(37)});
        case 38:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(38)});
        case 40:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(40)});
        case 41:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(41)});
        case 42:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(42)});
        case 43:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(43)});
      }
    }
  }
}
