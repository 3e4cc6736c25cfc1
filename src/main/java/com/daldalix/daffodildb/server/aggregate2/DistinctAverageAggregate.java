/*
 * Computes the average of the distinct non-null values of a column expression within a group. The
 * constructor resolves one type code, creates an empty list of seen values and a zero sum of the
 * matching boxed type. accumulate adds a value to the sum and the count only when no equal value
 * is in the list yet, and then records it. getResult divides the sum by the count and returns a
 * Double, or null when nothing was counted; reset empties the list and restores the zero sum and
 * count.
 */
package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.utils.ResultCodes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DistinctAverageAggregate
    implements AggregateFunction, Datatype, ResultCodes {
  /**
   * Seen values, compared by equals through contains; it always exists, so every duplicate is
   * skipped.
   */
  ArrayList distinctValues;
  Object object;
  /**
   * Number of distinct non-null values summed.
   */
  long count = 0;
  ColumnExpression column;
  int dataType;
  private ColumnExpression valueExpression;

  public DistinctAverageAggregate(ColumnExpression column) throws
      DatabaseException {
    this.column = column;
    // The code must be known before initState, which switches on it to choose the zero sum.
    dataType = resolveDataType();
    distinctValues = new ArrayList();
    initState();
  }

  /**
   * Empties the seen values as well as the sum, so a value that was seen in the last group is
   * counted again in the next.
   */
  public void reset() throws DatabaseException {
    distinctValues.clear();
    initState();
  }

  public Object getResult() throws DatabaseException {
    // A group with only null values, or an instance just reset, returns SQL null.
    if (object == null || count == 0) {
      return null;
    }
    Object result = null;
    switch (dataType) {
      case 0:
      case 1:
        // Long division drops the fraction: distinct values 1, 2 and 2 sum to 3, count 2, giving 1
        // and then 1.0.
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
        // The float goes through its decimal string, so 0.1f comes back as 0.1.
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
        // Two decimal places, rounded away from zero: 10 over 3 distinct values gives 3.34.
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
    // Null values are neither counted nor recorded as seen.
    if (temp == null) {
      return;
    }
    // Only a value with no equal in the list changes the count and the sum; a duplicate returns
    // without effect.
    if (distinctValues.contains(temp) == false) {
      count++;
      switch (dataType) {
        case 0:
        case 1:
          object = new Long(( (Long) object).longValue() +
                          ( (Byte) temp).byteValue());
          break;

        case 2:
        case 3:
          object = new Long(( (Long) object).longValue() +
                          ( (Short) temp).shortValue());
          break;

        case 4:
        case 5:
          object = new Long(
              ( (Long) object).longValue() + ( (Integer) temp).intValue());
          break;

        case 6:
        case 7:
          object = new Long(( (Long) object).longValue() +
                          ( (Long) temp).longValue());
          break;

        case 8:
          object = new Float(( (Float) object).floatValue() +
                           ( (Float) temp).floatValue());
          break;

        case 9:
        case 10:
        case 11:
          object = new Double(( (Double) object).doubleValue() +
                            ( (Double) temp).doubleValue());
          break;
        case 12:
        case 13:
        case 14:
        case 15:
          object = ( (BigDecimal) object).add( (BigDecimal) temp);
          break;
        default:
      }
      // The value is recorded only after it has been added to the sum, so each distinct value is
      // summed exactly once per group.
      distinctValues.add(temp);
    }
  }

  /**
   * Sets the zero sum for dataType and zeroes the count; accumulate casts the sum by the same
   * codes.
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
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
        throw new DatabaseException("DSE945", null);
      default:
        // The message is given the raw code, which is -1 when the expression has no column
        // descriptors.
        throw new DatabaseException("DSE416",
                                    new Object[] {
                                    new Integer(dataType)});
    }
    count = 0;
  }

  /**
   * The largest code wins: codes 5 and 12 give 12, and the sum is kept as a BigDecimal.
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
  	// Any one unsupported code rejects the expression at construction, whatever the other
  	// descriptors hold.
  	for(int i =0;i<coldescs.length;i++)
  {
  	switch(coldescs[i].getDataType())
  	{
  		case 16:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(16)});
  		case 20:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(20)});
  		case 22:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(22)});
  		case 28:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(28)});
  		case 29:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(29)});
  		case 30:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(30)});
  		case 31:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(31)});
  		case 32:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(32)});
  		case 33:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(33)});
  		case 36:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(36)});
  		case 37:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(37)});
  		case 38:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(38)});
  		case 40:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(40)});
  		case 41:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(41)});
  		case 42:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(42)});
  		case 43:throw new DatabaseException("DSE4111", new Object[] {"Average - Distinct" ,Datatype.getTypeName(43)});
  	}
  }
  }

}
