/*
 * Holds a SQL TIME literal either as a java.sql.Time object or as an encoded buffer, typed
 * Datatype.TIME. getBuffer encodes the Time on first use as eight bytes holding its millisecond
 * count, most significant byte first; this is the layout TimeValue reads back. Comparison and
 * equality go through Comparators.valueComparator. The null checks look only at the held object.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Time;

public class TimeLiteral extends ColumnValue implements Comparable{

    public TimeLiteral(Object value){
        this.value = value;
        type = Datatype.TIME;
    }
    public TimeLiteral(DataValue buffer){
        this.buffer = buffer;
        type = Datatype.TIME;
    }

    /**
     * The buffer is not decoded, so a literal built from a buffer returns null here and isNull
     * reports true.
     */
    public Object getValue() throws DatabaseException{
        return value;
    }
    public DataValue getBuffer(){
        if (buffer == null )
          buffer = new DataValue(encodeTime((Time) value));
        return buffer;
    }

    public byte[] encodeTime(Time bval) {
      if(bval == null )
        return null;
      byte bytes[]  = new byte[8];
      long l = bval.getTime();
      // Writing the milliseconds big-endian into the bytes array
      for (int i = 0, shift = 56; shift >= 0;i++, shift -= 8) {
          // Example: 1000 ms leaves bytes 0 to 5 zero and sets byte 6 to 0x03 and byte 7 to 0xE8.
          bytes[i] = (byte) (0xFF & (l >> shift));
      }
      return bytes;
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
   public boolean isValueNull(){
       return value == null;
   }
   public boolean isNull(){
       return value == null;
   }
   public void prepare(int length)throws DatabaseException{

    }

}
