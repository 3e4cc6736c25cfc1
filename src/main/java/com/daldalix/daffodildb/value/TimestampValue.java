/*
 * Decodes a stored TIMESTAMP column into java.sql.Timestamp, or returns the held object when built
 * without a buffer. The first eight bytes are read as a big-endian millisecond count, the layout
 * TimestampLiteral writes. Equality needs matching type codes and a zero valueComparator result.
 * Comparison errors give -1 or false.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Timestamp;

public class TimestampValue extends ColumnValue implements CommandHandler,Comparable {
     public TimestampValue(DataValue data, int type){
        this.buffer = data;
        this.type = type;
    }
    public TimestampValue(Object value, int type){
        this.value = value;
        this.type = type;
    }

    public Object getValue() throws DatabaseException{
            // A value-built instance has no buffer, so its object is returned unchanged.
            if (buffer == null)
                return value;
            if (buffer.isNull())
                return null;
            long l = 0;
            for (int i = 0, shift = 56; i < 8;i++, shift -= 8) {
                // Eight 0xFF bytes sum to 0xFFFFFFFFFFFFFFFF, which is -1, one millisecond before
                // the epoch.
                l += ( (long) buffer.getByte(i) & (long) 0xFF) << shift;
            }
            // Precision below one millisecond cannot be recovered from this encoding.
            return new Timestamp(l);
        }
       public boolean equals(Object key){
            try{
                 if (!(key instanceof ColumnValue))
                     return false;
                 return getType()!=((ColumnValue)key).getType()?false:((Comparators.valueComparator.compare(this,key))==0);
            }
            catch(DatabaseException ex){
                 return false;
            }
        }
         public int compareTo(Object key){
           try{
               return Comparators.valueComparator.compare(this, key);
           }
           catch(DatabaseException ex){
               return -1;
           }
         }

}
