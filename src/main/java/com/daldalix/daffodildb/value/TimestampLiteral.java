/*
 * Holds a SQL TIMESTAMP literal as a java.sql.Timestamp or as an encoded buffer, typed
 * Datatype.TIMESTAMP. getBuffer lazily encodes the millisecond count as eight big-endian bytes,
 * matching what TimestampValue decodes. Comparison and equality delegate to
 * Comparators.valueComparator, and equality also needs equal type codes.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Timestamp;

public class TimestampLiteral extends ColumnValue implements Comparable{
    public TimestampLiteral(Object value){
        this.value = value;
        type = Datatype.TIMESTAMP;
    }

    public TimestampLiteral(DataValue buffer) {
        this.buffer = buffer;
        type = Datatype.TIMESTAMP;
    }

    public Object getValue() throws DatabaseException {
        // Only the held object is returned, so a literal built from a buffer yields null and
        // reports isNull as true.
        return value;
    }

    public DataValue getBuffer() {
        if (buffer == null) {
        // A null value makes encodeTimestamp return null, giving a DataValue over a null array.
        buffer = new DataValue(encodeTimestamp( (Timestamp) value));
        }
        return buffer;
    }

    public byte[] encodeTimestamp(Timestamp bval) {
      if(bval == null )
        return null;
      byte bytes[]  = new byte[8];
      // getTime includes whole milliseconds from the nanosecond field, but any finer digits are
      // not encoded.
      long l = bval.getTime();
      // Writing the milliseconds big-endian into the bytes array
      for (int i = 0, shift = 56; shift >= 0;i++, shift -= 8) {
          bytes[i] = (byte) (0xFF & (l >> shift));
      }
      return bytes;
    }


    public boolean equals(Object key) {
        try {
            if (!(key instanceof ColumnValue))
                return false;
            return getType() != ( (ColumnValue) key).getType() ? false : ( (
                Comparators.valueComparator.compare(this, key)) == 0);
        }
        catch (DatabaseException ex) {
            return false;
        }
    }

    public int compareTo(Object key) {
        try {
            return Comparators.valueComparator.compare(this, key);
        }
        catch (DatabaseException ex) {
            return -1;
        }
    }

    public boolean isValueNull() {
        return value == null;
    }

    public boolean isNull() {
        return value == null;
    }

    public String toString(){
        return "FieldTimeStampLiteral["+value+"]";
    }

    /**
     * No length adjustment applies to timestamps; the buffer is produced only by getBuffer.
     */
    public void prepare(int length) throws DatabaseException {

    }
}
