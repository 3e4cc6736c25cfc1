/*
 * Computes the SQL average of a column expression, optionally over DISTINCT values, for each group
 * of rows fed to it. The constructor picks one numeric type code from the expression's column
 * descriptors and starts a zero sum of the matching boxed type. accumulate adds each non-null row
 * value to that sum and counts it, and getResult divides the sum by the count and returns a
 * Double. reset clears the sum, the count and the seen values, so that one instance can serve
 * group after group. With DISTINCT, a value equal to one already seen is neither summed nor
 * counted.
 */
package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.utils.ResultCodes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.constant.Keywords;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AverageAggregate
    implements AggregateFunction, Datatype, ResultCodes {
  /**
   * Stays null unless the quantifier is DISTINCT, so every null check on it decides whether
   * duplicates are filtered; contains compares by equals.
   */
  ArrayList distinctValues;
  ColumnDescriptor descriptor;
  /**
   * Running sum, typed by initState: Long for codes 0 to 7, Float for 8, Double for 9 to 11 and
   * BigDecimal for 12 to 15; the casts in accumulate and getResult depend on this pairing.
   */
  Object object;
  /**
   * Number of non-null values added to the sum; getResult divides by it and returns null while it
   * is zero.
   */
  long count = 0;
  ColumnExpression column;
  /**
   * Highest type code among the expression's column descriptors, fixed for the life of the
   * instance.
   */
  int dataType;

  private ColumnExpression valueExpression;

  public AverageAggregate(ColumnExpression column, ColumnDescriptor descriptor) throws DatabaseException {
    this.column = column;

    this.descriptor = descriptor;
    // The type must be resolved before initState runs, because initState switches on it to pick
    // the zero sum; either step can throw and abort construction.
    dataType = resolveDataType();
    // The match ignores case, and any other quantifier leaves distinctValues null, so every
    // non-null value is counted.
    if (descriptor.getQuantifier().equalsIgnoreCase(Keywords.DISTINCT)) {
      distinctValues = new ArrayList();
    }
    initState();
  }

  /**
   * Restores the state the constructor left, so a following group starts from an empty seen-values
   * list, a zero sum and a zero count.
   */
  public void reset() throws DatabaseException {
    if (distinctValues != null) {
      distinctValues.clear();
    }
    initState();
  }

  public Object getResult() throws DatabaseException {
    // No counted value, for example a group whose rows are all null, yields a SQL null rather than
    // zero.
    if (object == null || count == 0) {
      return null;
    }
    Object result = null;
    switch (dataType) {
      case 0:
      case 1:
        // Whole-number codes use long division, which drops the fraction: a sum of 7 over 2 values
        // gives 3, returned as 3.0.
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
        // Passing the float through its decimal string keeps the short form: 0.1f becomes 0.1
        // rather than the longer double that direct widening gives.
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
        // The quotient keeps two decimal places, rounded away from zero: a sum of 10 over 3 values
        // gives 3.34.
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
    // Null values are neither summed nor counted, so they do not lower the average.
    if (temp == null) {
      return;
    }
    // A value equal to one already seen only counts when distinctValues is null.
    boolean isDuplicate = (distinctValues!=null && distinctValues.contains(temp));
    if (isDuplicate == false) {
      count++;
    }
    switch (dataType) {
      case 0:
      case 1:
        if (isDuplicate == false) {
          object = new Long(
              ( (Long) object).longValue() + ( (Byte) temp).byteValue());
        }
        break;

      case 2:
      case 3:
        if (isDuplicate == false) {
          object = new Long(
              ( (Long) object).longValue() + ( (Short) temp).shortValue());
        }
        break;

      case 4:
      case 5:
        if (isDuplicate == false) {
          object = new Long(
              ( (Long) object).longValue() + ( (Integer) temp).intValue());
        }
        break;

      case 6:
      case 7:
        if (isDuplicate == false) {
          object = new Long(( (Long) object).longValue() +
                          ( (Long) temp).longValue());
        }
        break;

      case 8:
        if (isDuplicate == false) {
          object = new Float(( (Float) object).floatValue() +
                           ( (Float) temp).floatValue());
        }
        break;

      case 9:
      case 10:
      case 11:
        if (isDuplicate == false) {
          object = new Double(( (Double) object).doubleValue() +
                            ( (Double) temp).doubleValue());
        }
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        if (isDuplicate == false) {
          object = ( (BigDecimal) object).add( (BigDecimal) temp);
        }
        break;
      default:
    }
    // Every non-null value is recorded, so a later equal value is seen as a duplicate.
    if(distinctValues!=null)
      distinctValues.add(temp);
  }

  /**
   * Sets the zero sum whose boxed type matches dataType and zeroes the count; getResult and
   * accumulate cast the sum without checking its type.
   */
  private void initState() throws DatabaseException {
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
      // Codes 16 and 20 are already rejected by checkSupportedTypes, so only 17 to 19 reach this
      // error when one of them is the highest code.
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
        throw new DatabaseException("DSE945", null);
      // An expression with no column descriptors leaves dataType at -1 and ends here.
      default:
        throw new DatabaseException("DSE416",
                                    new Object[] {
                                    Datatype.getTypeName(dataType)});
    }
    count = 0;
  }

  /**
   * Takes the largest code, so descriptors with codes 4 and 9 give 9 and the sum is kept as a
   * Double.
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
  	// One listed code in any descriptor rejects the whole expression, even if the other codes are
  	// numeric, and the check runs before the largest code is chosen.
  	for(int i =0;i<coldescs.length;i++)
  {
  	switch(coldescs[i].getDataType())
  	{
  		case 16:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(16)});
  		case 20:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(20)});
  		case 22:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(22)});
  		case 28:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(28)});
  		case 29:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(29)});
  		case 30:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(30)});
  		case 31:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(31)});
  		case 32:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(32)});
  		case 33:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(33)});
  		case 36:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(36)});
  		case 37:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(37)});
  		case 38:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(38)});
  		case 40:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(40)});
  		case 41:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(41)});
  		case 42:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(42)});
  		case 43:throw new DatabaseException("DSE4111", new Object[] {"Average" ,Datatype.getTypeName(43)});
  	}
  }
  }

}
