/*
 * Maintains a running aggregate for one result column as rows change. dispatch reads the previous
 * value from the slot at this.position, adds the value evaluated over inserted rows and subtracts
 * the value evaluated over removed rows. The arithmetic comes from the aggregate number of the
 * current value. getEffect applies the same subtraction to a single row, and extractResult reads
 * the column's slot out of a result array.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.descriptor.Accumulator;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.rowdata.FieldAccessor;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

public class AccumulatingExpression extends BaseExpression implements Accumulator {

    public AccumulatingExpression(ColumnExpression source, int resultSetSize,
                        FieldAccessor accessor) {
        super(source, resultSetSize, accessor);
    }

    /**
     * Adds the value of the new rows to the previous value and removes the value of the old rows from it.
     */
    public Object dispatch(Object prevValue,RowSet oldRows,RowSet newRows,DataEvent event) throws DatabaseException
    {
      event.getInsertType();
      event.getUpdateType();
      Object value = valueAt(prevValue,this.position);

      // The aggregate number is taken once, from the value before any change, so the add and the
      // subtract below use the same arithmetic.
      int aggregateNumber = getAggregateNumber(value);
      if (newRows != null)
      {
        Object returnedValue = evaluate(newRows,event,this.position);
        if (returnedValue != null)
        {
          // When there is no running value yet, the new rows' value replaces it outright instead
          // of being added to it.
          value = (value == null) ? returnedValue :
                  add(value, returnedValue, aggregateNumber);
        }
      }
      if (oldRows != null)
      {
        Object returnedValue = evaluate(oldRows,event,this.position);
        if (returnedValue != null)
        {
          // Subtracting from an absent total raises DSE8001, while a null evaluation of the old
          // rows leaves the value unchanged. For example, previous 10, new rows 5 and old rows 3
          // gives 12.
          if (value == null)
            throw new DatabaseException("DSE8001",null);
          value = subtract(value, returnedValue, aggregateNumber);
        }
      }
      return value;
    }

    public boolean isAccumulating ()throws DatabaseException
    {
      return true;
    }

    public int getExpressionType ()throws DatabaseException
    {
      return 1;
    }

    public Object getEffect (int additor,Object prevResult,Object row)throws DatabaseException
    {
      return subtract(row, prevResult, getAggregateNumber(row));
    }

    public Object extractResult (Object result)throws DatabaseException
    {
      // position is 1-based here: position 1 reads element 0 of the result array.
      return ((Object[])result)[this.position - 1];
    }

}
