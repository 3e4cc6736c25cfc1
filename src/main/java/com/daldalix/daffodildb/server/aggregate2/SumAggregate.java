/*
 * Sums the non-null values of one column, keeping the running total in the wrapper class chosen by
 * a data type code. The constructor derives that code once through determineDataType, which also
 * rejects unsupported types. accumulate starts the total with initResult at the first non-null
 * value and then adds each value with the arithmetic of that type. reset sets the total back to
 * null, so getResult gives null for a group without non-null values, while the type code stays
 * fixed for the object's life.
 */
package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.utils.ResultCodes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.math.BigDecimal;

public class SumAggregate implements AggregateFunction, Datatype,
    ResultCodes {

  /**
   * Running sum. It stays null until the first non-null value, which starts it with initResult.
   */
  Object object;
  ColumnExpression column;
  /**
   * Highest data type code among the column's descriptors; it selects both the zero in initResult
   * and the addition branch in accumulate.
   */
  int dataType;

  public SumAggregate(ColumnExpression column) throws DatabaseException {
    this.column = column;
    dataType = determineDataType();
  }

  /**
   * Creates the typed zero the sum starts from. Codes 18 and 19 pass rejectUnsupportedTypes and
   * fail here with DSE945 at the first non-null value; any code outside the listed cases, such as
   * -1 from a column with no descriptors, fails with DSE416.
   */
  private void initResult() throws DatabaseException {
    switch (dataType) {
      case 0:
      case 1:
        object = new Byte( (byte) 0);
        break;
      case 4:
      case 5:
        // accumulate reads this zero back as an Integer for codes 4 and 5.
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
        throw new DatabaseException("DSE945", null);
      default:
        throw new DatabaseException("DSE416", new Object[] {new Integer(dataType)});

    }
  }

  private int determineDataType() throws DatabaseException {
    ColumnDescriptor[] descriptors = column.getColumnDescriptors();
    rejectUnsupportedTypes(descriptors);
    // Starts below every code, so the first descriptor's code replaces it; for codes 4 and 12 the
    // result is 12, and with no descriptors it stays -1.
    int dt = -1;
    for (int i = 0; i < descriptors.length; i++) {
      int temp = descriptors[i].getDataType();
      if (dt < temp) {
        dt = temp;
      }
    }
    return dt;
  }

  public void accumulate(Row row) throws DatabaseException {
    Object o1 = column.getValue(row);
    // A null value leaves the sum unchanged; the sum starts (as the typed zero) with the first
    // value, so a group holding only nulls gives null.
    if (o1 == null) {
      return;
    }
    // The total is created only here, so a type that initResult refuses raises its error at the
    // first non-null value rather than in the constructor.
    if (object == null) {
      initResult();
    }
    switch (dataType) {
      case 0:
      case 1:
        // Byte addition is done in int and cast back, so overflow wraps: 100 plus 100 gives -56.
        byte b = (byte) ( ( (Byte) (object)).byteValue() +
                         ( (Byte) (o1)).byteValue());
        object = new Byte(b);
        break;
      case 2:
      case 3:
        // Same narrowing as for bytes: 30000 plus 30000 wraps to -5536.
        short s = (short) ( ( (Short) (object)).shortValue() +
                           ( (Short) (o1)).shortValue());
        object = new Short(s);
        break;
      case 4:
      case 5:
        // int addition wraps on overflow, as does the long branch below.
        int i = ( (Integer) (object)).intValue() + ( (Integer) (o1)).intValue();
        object = new Integer(i);
        break;
      case 6:
      case 7:
        long l = ( (Long) object).longValue() + ( (Long) o1).longValue();
        object = new Long(l);
        break;
      case 8:
        // Float and double sums follow IEEE arithmetic, so a large total can absorb small values
        // and overflow gives infinity.
        float f = ( (Float) object).floatValue() + ( (Float) o1).floatValue();
        object = new Float(f);
        break;
      case 9:
      case 10:
      case 11:
        double d = ( (Double) (object)).doubleValue() +
            ( (Double) (o1)).doubleValue();
        object = new Double(d);
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        // BigDecimal.add returns a new object using exact decimal arithmetic, so no rounding
        // occurs.
        object = ( (BigDecimal) (object)).add( (BigDecimal) (o1));
        break;
    }
  }

  public Object getResult() throws DatabaseException {
    Object o = null;
    // Returns the running sum itself. With no value after reset, this is null.
    return object;
  }

  public void reset() throws DatabaseException {
    object = null;
  }

  /**
   * Internal method. Throws if any of the given descriptors has a data type that this
   * aggregate function does not support.
   * @param descriptors ColumnDescriptor[]
   * @throws DatabaseException if aggregate function does not support this type.
   */
  private void rejectUnsupportedTypes(ColumnDescriptor[] descriptors) throws
      DatabaseException {
    // Checks each descriptor in order and throws for the first one whose code Sum does not accept;
    // the message carries the function name and the type's name.
    for (int i = 0; i < descriptors.length; i++) {
      switch (descriptors[i].getDataType()){
        case 16:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(16)});
        case 17:
          throw new DatabaseException("DSE4111", new Object[] {"Sum",
                                      Datatype.getDataTypeName(17)});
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
