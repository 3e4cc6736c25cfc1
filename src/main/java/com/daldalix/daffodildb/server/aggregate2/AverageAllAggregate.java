/*
 * Computes the average of every non-null value of a column expression within a group, with no
 * duplicate filtering. The constructor only resolves and checks the type code; the zero sum is
 * created lazily when accumulate meets the first non-null value, which the initialized flag marks.
 * The sum stays null until then, so getResult returns null for a group with no non-null values.
 * getResult divides the sum by the count and returns a Double, and reset puts the instance back to
 * the state before the first value.
 */
package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.utils.ResultCodes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.math.BigDecimal;

public class AverageAllAggregate
    implements AggregateFunction, Datatype, ResultCodes {

  /**
   * Running sum; it stays null until the first non-null value and then holds a Long, Float, Double
   * or BigDecimal chosen by initSum.
   */
  Object object;
  /**
   * Count of non-null values summed; it becomes at least 1 in the same call that creates the sum,
   * so getResult never divides by zero.
   */
  long count = 0;
  ColumnExpression column;
  int dataType;
  /**
   * True while the next non-null value must first create a zero sum; both the constructor and
   * reset set it.
   */
  private boolean initialized = false;
  private ColumnExpression valueExpression;

  public AverageAllAggregate(ColumnExpression column) throws DatabaseException {
    this.column = column;
    // Only the code check runs here; codes 17 to 19 and the -1 of an empty descriptor list pass
    // construction and throw from initSum on the first non-null value.
    dataType = resolveDataType();
    initialized = true;
  }

  /**
   * Nulling the sum and raising the flag makes the next group start from a fresh zero sum created
   * by its first non-null value.
   */
  public void reset() throws DatabaseException {
    count = 0;
    initialized = true;
    object = null;
  }

  public Object getResult() throws DatabaseException {
    // A null sum means that no non-null value arrived since construction or reset, so the result
    // is a SQL null.
    if (object == null) {
      return null;
    }
    Object result = null;
    switch (dataType) {
      case 0:
      case 1:
        // Long division drops the fraction: values 3 and 4 sum to 7, count 2, giving 3 and then
        // 3.0.
        byte temp = (byte) (((Long) object).longValue() / count);
        result = new Double("" + temp);
        return new Double("" + result);

      case 2:
      case 3:
        short temp1 = (short) (((Long) object).longValue() / count);
        result = new Double("" + temp1);
        return new Double("" + result);

      case 4:
      case 5:
        int temp2 = (int) (((Long) object).longValue() / count);
        result = new Double("" + temp2);
        return new Double("" + result);

      case 6:
      case 7:
        long temp3 = ( (Long) object).longValue() / count;
        result = new Double("" + temp3);
        return new Double("" + result);

      case 8:
        // The float goes through its decimal string, so an average of 0.1f returns 0.1 rather than
        // the widened binary value.
        float temp4 = ( (Float) object).floatValue() / count;
        result = new Double("" + temp4);
        return new Double("" + result);

      case 9:
      case 10:
      case 11:
        double temp5 = ( (Double) object).doubleValue() / count;
        result = new Double("" + temp5);
        return new Double("" + result);

      case 12:
      case 13:
      case 14:
      case 15:
        // Two decimal places, rounded away from zero: 10 over 3 values gives 3.34.
        BigDecimal temp6 = ( (BigDecimal) object).divide(new BigDecimal("" +
            count), 2, BigDecimal.ROUND_UP);
        return new Double(temp6.doubleValue());

      default:
    }
    return null;
  }

  public void accumulate(Row o) throws DatabaseException {
    Object switchObject = null;
    Object temp = column.getValue(o);

    // Null values leave both sum and count unchanged, and they do not trigger creation of the sum.
    if (temp == null) {
      return;
    }
    // The sum starts only with the first non-null value.
    if (initialized) {
      // The flag is cleared only after initSum returns, so a type that initSum rejects throws
      // again on every later non-null value.
      initSum();
      initialized = false;
    }
    // Each non-null value counts, including repeats of earlier values.
    count++;

    switch (dataType) {
      case 0:
      case 1:
        // The sum is kept as a Long so that 100 plus 100 is stored as 200.
        temp = new Long(((Long) object).longValue() +
                        ( (Byte) temp).byteValue());
        object = temp;
        break;

      case 2:
      case 3:
        temp = new Long(((Long) object).longValue() +
                        ( (Short) temp).shortValue());
        object = temp;
        break;

      case 4:
      case 5:
        temp = new Long(
            ( (Long) object).longValue() + ( (Integer) temp).intValue());
        object = temp;
        break;

      case 6:
      case 7:
        temp = new Long(( (Long) object).longValue() +
                        ( (Long) temp).longValue());
        object = temp;
        break;

      case 8:
        temp = new Float(( (Float) object).floatValue() +
                         ( (Float) temp).floatValue());
        object = temp;
        break;

      case 9:
      case 10:
      case 11:
        temp = new Double(( (Double) object).doubleValue() +
                          ( (Double) temp).doubleValue());
        object = temp;
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        temp = ( (BigDecimal) object).add( (BigDecimal) temp);
        object = temp;
        break;
      default:
    }
  }

  /**
   * Creates the zero sum whose boxed type matches dataType; accumulate casts it by the same codes.
   */
  private void initSum() throws DatabaseException {
    switch (dataType) {
      case 0:
      case 1:
        object = new Long(0l);
        break;
      case 4:
      case 5:
        object = new Long(0l);
        break;
      case 2:
      case 3:
        object = new Long(0l);
        break;
      case 6:
      case 7:
        object = new Long(0l);
        break;

      case 8:
        object = new Float(0.0f);
        break;

      case 9:
      case 10:
      case 11:
        object = new Double(0.0d);
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        object = new BigDecimal(0.0d);
        break;
      // Codes 16 and 20 never get here because checkSupportedTypes rejects them earlier.
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
        throw new DatabaseException("DSE945", null);
      default:
        throw new DatabaseException("DSE416",
                                    new Object[] {
                                    Datatype.getTypeName(dataType)});
    }
  }

  /**
   * Picks the largest code among the descriptors: codes 2 and 8 give 8, and the sum is kept as a
   * Float.
   */
  private int resolveDataType() throws DatabaseException {
    int max = -1;
    ColumnDescriptor[] coldescs = column.getColumnDescriptors();
    checkSupportedTypes(coldescs);
    //business of filling resultant data type according to base column's data type

    for (int i = 0; i < coldescs.length; i++) {
      int temp = coldescs[i].getDataType();
      if (max < temp) {
        max = temp;
      }
    }
    return max;
  }

  // Rejects column types that cannot be averaged.
  private void checkSupportedTypes(ColumnDescriptor [] coldescs) throws DatabaseException
  {
  	// A single unsupported code in any descriptor stops construction, before the largest code is
  	// chosen.
  	for(int i =0;i<coldescs.length;i++)
  {
  	switch(coldescs[i].getDataType())
  	{
  		case 16:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(16)});
  		case 20:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(20)});
  		case 22:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(22)});
  		case 28:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(28)});
  		case 29:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(29)});
  		case 30:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(30)});
  		case 31:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(31)});
  		case 32:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(32)});
  		case 33:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(33)});
  		case 36:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(36)});
  		case 37:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(37)});
  		case 38:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(38)});
  		case 40:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(40)});
  		case 41:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(41)});
  		case 42:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(42)});
  		case 43:throw new DatabaseException("DSE4111", new Object[] {"Average - All" ,Datatype.getTypeName(43)});
  	}
  }
  }

}
