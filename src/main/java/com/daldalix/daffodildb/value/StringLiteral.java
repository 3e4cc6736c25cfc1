/*
 * Holds a string column value as a Java object and builds its encoded DataValue buffer lazily.
 * padOrTrim fits the string to a declared length by padding with spaces or dropping trailing
 * blanks, records the resulting length and encodes it through ByteCodec. getBuffer and prepare
 * call padOrTrim with -1 when no buffer exists yet. Equality and ordering compare the held objects
 * directly, with null ordered first.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.common.exception.DatabaseException;

public class StringLiteral extends ColumnValue {
    /**
     * Stays -1 until padOrTrim encodes a non-null value.
     */
    private int length = -1;
    public StringLiteral() {
    }
    public StringLiteral(Object value, int type) {
        super(value, type);
    }
    public StringLiteral(DataValue p_buffer, int p_type) {
        super(p_buffer,p_type);
    }

    public Object getValue() throws DatabaseException {
        return value;
    }

    public int getType(){
      return this.type;
    }

    /**
     * The length argument is ignored; only a missing buffer triggers an encode of the string as it
     * stands.
     */
    public void prepare(int length) throws DatabaseException {
        if (buffer == null)
            padOrTrim( -1);
    }

    /**
     * Type codes are not compared here; two values are equal when their objects are equal or both
     * null.
     */
    public boolean equals(Object obj) {
        try {
            if (!(obj instanceof ColumnValue))
                return false;
            Object thisObject = getValue(), otherObject = ( (ColumnValue) obj).
                getValue();
            if (thisObject == null && otherObject == null)
                return true;
            if (thisObject == null || otherObject == null)
                return false;
            return thisObject.equals(otherObject);
        }
        catch (DatabaseException ex) {
            return false;
        }
    }

    /**
     * The argument must be a ColumnValue whose value is Comparable with this one. A
     * DatabaseException from either getValue yields -1.
     */
    public int compareValue(Object obj) {
        try {
            Object thisObject = getValue(), otherObject = ( (ColumnValue)obj). getValue();
            if (thisObject == null && otherObject == null)
                return 0;
            if (thisObject == null && otherObject != null)
            	return -1;
			if (thisObject != null && otherObject == null)
				return 1;
            return ( (Comparable) thisObject).compareTo(otherObject);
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

    public void padOrTrim(int length) throws DatabaseException {
        // A null value gets the shared null buffer and leaves the recorded length unchanged.
        if (value == null){
            buffer = DataUtils.nullBuffer;
            return;
        }
        // -1 means encode the string without changing it.
        if (length != -1) {
            String val = (String) value;
            int len = val.length();
            if (length > len) {
                StringBuffer buff = new StringBuffer(val);
                // One space is appended per missing character, so "ab" with length 4 becomes "ab"
                // followed by two spaces.
                for (int i = length; i > len; --i)
                    buff.append(" ");
                value = buff.toString();
            }
            else if (length < len) {
                char chars[] = val.toCharArray();
                int count = length;
                // Trimming happens only when every character from position length onward is a
                // space: "abc" plus two spaces with length 3 becomes "abc", but "abcde" with
                // length 3 stays as it is.
                for (; count < len && chars[count] == ' '; ++count) ;
                if (count == len)
                    value = ( (String) value).substring(0, length);
            }
        }
        // Records the final string length, which exceeds the requested length when trimming was
        // refused.
        this.length = ((String)value).length();
        buffer = new DataValue(ByteCodec.encodeString((String) value, -1, false));
    }

    /**
     * Gives length of the string value
     * @return integer value
     */
    public int getLength() {
        return length;
    }

    public String toString() {
        String string = "FieldStringLiteral = [";
        string+="Object ["+value+"]";
        string+=("DataValue = " + buffer + " ]");
        return string;
    }


    public DataValue getBuffer() {
      // A DatabaseException from encoding is swallowed, and the buffer as it then stands, possibly
      // null, is returned.
      try{
            if (buffer == null)
              padOrTrim(-1);
            return buffer;
      }catch(DatabaseException ex){
      }

      return buffer;
    }

  /**
   * Gives length of the encoded buffer
   * @return int
   */
  public int getBufferLength()
  {
    return this.getBuffer().getLength();
  }

}
