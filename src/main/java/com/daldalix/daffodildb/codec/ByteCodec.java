package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.data.DBDate;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.UnknownTypeException;
import com.daldalix.database.general.SizeExceededException;
import com.daldalix.database.general.ConversionException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 *
 * <p>Description:ByteCodec contains methods for converting Byte Array to primitive Object type &
 * a method (encodeObject) for converting values of primitive Objects into a generic type
 * byte array</p>
 */
public class ByteCodec implements Datatype
{

  public ByteCodec()
  {
  }

  /**
   * Creates a byte array from String.
   * Converts a String into a byte array according to giving length and character set
   * @param str String type
   * @param size size that should the String have
   * @param is16Bit it can have 16 bit character or not
   * @return byte array representation of String
   */
  public static byte[] encodeString(String str, int size, boolean is16Bit)
  {
    try
    {
      if (str == null)
      {
        return null;
      }
      if (size == -1)
      {
        // Java resolves "UTF16" as the UTF-16 charset, which writes a two byte byte-order mark
        // before the characters, so "ab" becomes 6 bytes. ISO-8859-1 gives one byte per character
        // and turns characters above 255 into '?'.
        return str.getBytes(is16Bit ? "UTF16" : "ISO-8859-1");
      }
      int sizeofstr = str.length();
      // Shorter strings are padded with spaces up to size characters, and longer ones are kept
      // whole. Example: "ab" with size 4 becomes "ab  ", 4 bytes in ISO-8859-1.
      if (sizeofstr < size)
      {
        int diff = size - sizeofstr;
        int blank = 32;
        for (int i = 0; i < diff; i++)
        {
          str += (char) blank;
        }
      }
      return str.getBytes(is16Bit ? "UTF16" : "ISO-8859-1");
    }
    catch (UnsupportedEncodingException ex)
    {
      // Same null as for null input, so a caller cannot tell the two apart.
      return null;
    }

  }

  /**
   * Encodes a boolean value
   * @param bool boolean value
   * @return byte array of the boolean value
   */
  public static byte[] encodeBoolean(Boolean bool)
  {
    if (bool == null)
    {
      return null;
    }
    boolean b = bool.booleanValue();
    int i = b == true ? 1 : 0;
    byte[] arr = new byte[1];
    arr[0] = (byte) i;
    return arr;
  }

  /**
   * Converts a Integre object to a byte array
   * @param value Integer value to be converted into byte array
   * @return byte array of integer value
   */
  public static byte[] encodeInteger(Integer value)
  {
    if (value == null)
    {
      return null;
    }
    byte[] arr = new byte[4];
    int value1 = value.intValue();
    int j = 0;
    for (int i = 24; i >= 0; i = i - 8)
    {
      // Big-endian, most significant byte first: 258 becomes 00 00 01 02.
      arr[j++] = (byte) ( (value1 >> i) & 0xFF);
    }
    return arr;

  }

  /**
   * Converts a Short object to a byte array
   * @param value Short value to be converted into byte array
   * @return byte array of Short value
   */
  public static byte[] encodeShort(Short value)
  {
    if (value == null)
    {
      return null;
    }
    byte[] arr = new byte[2];
    short value1 = value.shortValue();
    // >>> works on the sign-extended int, but the mask keeps only the wanted byte, so -2 becomes
    // FF FE.
    arr[0] = (byte) ( (value1 >>> 8) & 0xFF);
    arr[1] = (byte) ( (value1 >>> 0) & 0xFF);
    return arr;

  }

  /**
   * Converts a Long object to a byte array
   * @param value Long value to be converted into byte array
   * @return byte array of Long value
   */
  public static byte[] encodeLong(Long value)
  {
    if (value == null)
    {
      return null;
    }
    byte[] arr = new byte[8];
    long value1 = value.longValue();
    int j = 0;
    for (int i = 56; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (value1 >> i) & 0xFF);
    }
    return arr;
  }

  /**
   * Converts a long Value into a byte array
   * @param value1 long value to be converted into byte array
   * @return byte array of long value
   */
  public static byte[] encodeLongValue(long value1)
  {
    // Same layout as encodeLong but takes a primitive, so there is no null case.
    byte[] arr = new byte[8];
    int j = 0;
    for (int i = 56; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (value1 >> i) & 0xFF);
    }
    return arr;
  }

  /**
   * Converts a BigDecimal object to a byte array
   * @param number BigDecimal value to be converted into byte array
   * @return byte array of BigDecimal value
   */
  public static byte[] encodeBigDecimal(BigDecimal number)
  {
    if (number == null)
    {
      return null;
    }
    // toString may use exponent form such as 1E+3, which the BigDecimal(String) constructor reads
    // back. Encoding and decodeBigDecimal both use the platform default charset.
    return number.toString().getBytes();
  }

  /**
   * Converts a Byte object to a byte array
   * @param value byte value to be converted into byte array
   * @return byte array of byte value
   */
  public static byte[] encodeByte(Byte value)
  {
    if (value == null)
    {
      return null;
    }
    byte[] b = new byte[1];
    byte b1 = value.byteValue();
    b[0] = b1;
    return b;
  }

  /**
   * Converts a Blob object into a byte array
   * @param blob Blob value
   * @return byte array of the Blob value
   */
  public static byte[] encodeBlob(Blob blob)
  {
    if (blob == null)
    {
      return null;
    }
    long len = 0;
    byte[] b = null;
    try
    {
      len = blob.length();
      // JDBC Blob positions start at 1, and the length is narrowed to int. If the driver throws,
      // the SQLException is rethrown wrapped in a RuntimeException.
      b = blob.getBytes(1, (int) len);
    } catch (SQLException ex)
    {
      throw new RuntimeException(ex);
    }
    return b;
  }

  /**
   * Converts a Clob object into a byte array
   * @param clob clob value
   * @return byte array of clob value
   */
  public static byte[] encodeClob(Clob clob)
  {
    byte[] b = null;
    if (clob == null)
    {
      return null;
    }
    long len = 0;
    String s = null;
    try
    {
      len = clob.length();
      // Clob positions start at 1. The text is stored as ISO-8859-1 without padding. An
      // SQLException is rethrown wrapped in a RuntimeException.
      s = clob.getSubString(1, (int) len);
      b = encodeString(s, -1, false);
    } catch (SQLException ex)
    {
      throw new RuntimeException(ex);
    }
    return b;
  }

  /**
   * Decodes the byte array to a long value
   * @param arr byte array representation of long value
   * @return long value of the byte array
   */

  public final static Long decodeLong(byte[] arr)
  {
    Long value = null;
    try
    {
      // Big-endian, with arr[0] most significant. Only a null array returns null. An array under 8
      // bytes throws ArrayIndexOutOfBoundsException.
      value = new Long( ( (long) (arr[7] & 0xff)) << 0 | ( (long) (arr[6] & 0xff)) << 8 | ( (long) (arr[5] & 0xff)) << 16 | ( (long) (arr[4] & 0xff)) << 24 | ( (long) (arr[3] & 0xff)) << 32 | ( (long) (arr[2] & 0xff)) << 40 | ( (long) (arr[1] & 0xff)) << 48 | ( (long) (arr[0] & 0xff)) << 56);
    }
    catch (NullPointerException npe)
    {
      return null;
    }
    return value;
  }

  /**
   * Decodes the byte array to a Byte value
   * @param arr byte array representation of the byte value
   * @return byte value or byte array
   */

  public static Byte decodeByte(byte[] arr)
  {
    // Only the first byte is read, and an empty array throws.
    return arr == null ? null : new Byte(arr[0]);
  }

  /**
   * Decodes the data in byte array and converts it to BigDecimal object.
   * @param arr byte[]
   * @return BigDecimal
   */
  public static BigDecimal decodeBigDecimal(byte[] arr)
  {
    if (arr == null)
    {
      return null;
    }
    String str = new String(arr);

    return new BigDecimal(str);

  }

  /**
   * Converts a Float object to a byte array
   * @param value Float value which has to be converted to byte array
   * @return byte array of the Float value
   */
  public static byte[] encodeFloat(Float value)
  {
    if (value == null)
    {
      return null;
    }
    byte[] arr = new byte[4];
    float value1 = value.floatValue();
    // floatToIntBits maps every NaN to one bit pattern. 1.0f becomes 3F 80 00 00.
    int bits = Float.floatToIntBits(value1);
    int j = 0;
    for (int i = 24; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (bits >> i) & 0xFF);
    }
    return arr;
  }

  public static byte[] encodeFloatValue(float value1)
  {
    // Same layout as encodeFloat but takes a primitive, so there is no null case.
    byte[] arr = new byte[4];
    int bits = Float.floatToIntBits(value1);
    int j = 0;
    for (int i = 24; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (bits >> i) & 0xFF);
    }
    return arr;
  }

  /**
   * Converts a Date object to a byte array
   * @param date Date value which has to be converted to byte array
   * @return byte array of the Date value
   */
  public static byte[] encodeDate(Date date)
  {

    if (date == null)
    {
      return null;
    }
    byte[] arr = new byte[8];
    // Milliseconds from getTime, big-endian, which is the same layout as encodeLong.
    long value1 = date.getTime();
    int j = 0;
    for (int i = 56; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (value1 >> i) & 0xFF);
    }
    return arr;
  }

  /**
   * Converts a Timestamp object to a byte array
   * @param timestamp Timestamp value which has to be converted to byte array
   * @return byte array of the Timestamp value
   */

  public static byte[] encodeTimestamp(Timestamp timestamp)
  {
    if (timestamp == null)
    {
      return null;
    }
    byte[] arr = new byte[8];
    long value1 = timestamp.getTime();
    int j = 0;
    for (int i = 56; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (value1 >> i) & 0xFF);
    }
    return arr;
  }
  /**
   * Converts a Time object to a byte array
   * @param time Time value which has to be converted to byte array
   * @return byte array of the Time value
   */
   public static byte[] encodeTime(Time time)
   {

       if(time == null)
           return null;
           byte[] arr = new byte[8];
           long value1 = time.getTime() ;
           int j = 0;
   for(int i = 56; i >= 0 ; i = i - 8)
   {
    arr[j++] = (byte)((value1 >> i) & 0xFF);
   }
    return arr ;
    }

  /**
   * Decodes a byte Array to a Float value
   * @param num byte array representation of the Float value
   * @return Float value of the byte array
   */

  public static Float decodeFloat(byte[] num)
  {
    if (num == null)
    {
      return null;
    }
    float value = Float.intBitsToFloat(0 | (num[3] & 0xff) << 0 | (num[2] & 0xff) << 8 | (num[1] & 0xff) << 16 | (num[0] & 0xff) << 24);
    return new Float(value);
  }

  /**
   * Converts a Double object to a byte array
   * @param value Double value which has to be converted to byte array
   * @return byte array of the Double value
   */

  public static byte[] encodeDouble(Double value)
  {
    if (value == null)
    {
      return null;
    }
    byte[] arr = new byte[8];
    double value1 = value.doubleValue();
    // doubleToLongBits maps every NaN to one bit pattern. 1.0 becomes 3F F0 00 00 00 00 00 00.
    long bits = Double.doubleToLongBits(value1);
    int j = 0;
    for (int i = 56; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (bits >> i) & 0xFF);
    }
    return arr;
  }

  public static byte[] encodeDoubleValue(double value1)
  {
    // Same layout as encodeDouble but takes a primitive, so there is no null case.
    byte[] arr = new byte[8];
    long bits = Double.doubleToLongBits(value1);
    int j = 0;
    for (int i = 56; i >= 0; i = i - 8)
    {
      arr[j++] = (byte) ( (bits >> i) & 0xFF);
    }
    return arr;
  }

  /**
   * Decodes a byte array to a double value
   * @param num byte[] value of the double
   * @return double value of the byte Array
   */
  public static Double decodeDouble(byte[] num)
  {
    if (num == null)
    {
      return null;
    }
    double value = Double.longBitsToDouble( (0 | ( (long) (num[7] & 0xff)) << 0 | ( (long) (num[6] & 0xff)) << 8 | ( (long) (num[5] & 0xff)) << 16 | ( (long) (num[4] & 0xff)) << 24 | ( (long) (num[3] & 0xff)) << 32 | ( (long) (num[2] & 0xff)) << 40 | ( (long) (num[1] & 0xff)) << 48 | ( (long) (num[0] & 0xff)) << 56));
    return new Double(value);
  }

  /**
   * Decodes a byte Array to a String
   * @param arr byte[] value of the String
   * @return String corresponding to the byte array
   */

  public static String decodeString(byte[] arr)
  {
    if (arr == null)
    {
      return null;
    }
    String s = new String(arr, StandardCharsets.ISO_8859_1);
    return s.trim();
  }

  /**
   * Decodes a byte Array to a Short
   * @param num byte arrya
   * @return Short corresponding to the byte array
   */

  public static Short decodeShort(byte[] num)
  {
    if (num == null)
    {
      return null;
    }
    // The cast keeps the low 16 bits and restores the sign, so FF FE decodes to -2.
    short value = (short) (0 | (num[1] & 0xff) << 0 | (num[0] & 0xff) << 8);
    return new Short(value);
  }

  /**
   * Decodes a byte Array to a Date
   * @param date byte array representation of date
   * @return Date corresponding to the byte array
   */

  public static java.sql.Date decodeDate(byte[] date)
  {
    if (date == null)
    {
      return null;
    }
    long value = 0;
    for (int i = 0, j = 56; i < 8; i++, j = j - 8)
    {
      // += gives the same result as | here, because each byte lands in its own 8 bits.
      value += ( (long) (date[i] & 0xff)) << j;
    }

    return new DBDate(value);
  }

  /**
   * Decodes a byte array to a Timestamp
   * @param date byte[] value of Timestamp
   * @return Timestamp corresponding to the byte array
   */

  public static Timestamp decodeTimestamp(byte[] date)
  {
    if (date == null)
    {
      return null;
    }

    // Eight big-endian bytes of getTime(), the layout encodeTimestamp writes.
    return new Timestamp(decodeLong(date).longValue());
  }

  /**
   * Decodes a byte array to a Time
   * @param date byte[] value of the time value
   * @return Time corresponding to the byte array
   */

  public static Time decodeTime(byte[] date)
  {
       if (date == null)
      {
          return null;
      }
      // Eight big-endian bytes of getTime(), the layout encodeTime writes.
      return new Time(decodeLong(date).longValue());
  }

  /**
   * Decodes a byte array to boolean value
   * @param arr byte array representation of boolean value
   * @return boolean value corresponding to the byte Array
   */

  public static Boolean decodeBoolean(byte arr[])
  {
    if (arr == null)
    {
      return null;
    }
    boolean bl = false;
    for (int i = 0; i < 1; i++)
    {
      // Only byte value 1 reads as true. The loop runs once, and an empty array throws.
      bl = arr[0] == 1;
    }
    return new Boolean(bl);
  }

  /**
   * Encodes Object having a particular data type (dataType) to byte array
   * @param value Object to be converted to byte array
   * @param dataType int value corresponding to the typecode of Object
   * @param size Size of data type if varchar or char
   * @param is16Bit whether characters are encoded with 16 bits
   * @return byte array representation of the object
   * @throws DatabaseException
   */
  public final static byte[] encodeObject(Object value, int dataType, int size,
                                          boolean is16Bit) throws DatabaseException
  {

    // Null gives null for every type code, before the code is looked at, so even an unknown code
    // does not throw for null.
    if (value == null)
    {
      return null;
    }
    Object valtmp;
    switch (dataType)
    {

      case 0:

      case 1:

        if (value instanceof Byte)
        {
          return (encodeByte((Byte) value));
        }
        // any other value is handled like a character large object

      case 33:

      case 36:

      case 37:

      case 41:

        if (value instanceof byte[])
        {
          return (byte[]) value;
        }
        else if (value instanceof String)
        {
          return ( (String) value).getBytes(StandardCharsets.ISO_8859_1);
        }
        else
        {
          return (encodeClob((Clob)value));
        }

      case 2:


      case 3:


        if (value instanceof Short)
        {
          return (encodeShort( (Short) value));
        }

        if (value instanceof Integer)
        {
          // shortValue keeps only the low 16 bits, so Integer 70000 (0x11170) is stored as 4464
          // (0x1170) without any error.
          return (encodeShort(new Short( ((Integer) value).shortValue())));
        }

        if (value instanceof Long)
        {
          return (encodeShort(new Short( ((Long) value).shortValue())));
        }

        if (value instanceof Float)
        {
          return (encodeShort(new Short( ((Float) value).shortValue())));
        }
        else if (value instanceof Double)
        {
          return (encodeShort(new Short( ((Double) value).shortValue())));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }


      case 4:


      case 5:


        if (value instanceof Integer)
        {
          return (encodeInteger( (Integer) value));
        }
        else if ( (value instanceof Short) || (value instanceof Long))
        {
          return (encodeInteger(new Integer(((Number) value).intValue())));
        }
        else if (value instanceof Float)
        {
          // intValue truncates toward zero: 2.9f becomes 2 and -2.9f becomes -2. NaN becomes 0,
          // and out of range values clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
          return (encodeInteger(new Integer( ((Float) value).intValue())));
        }
        else if (value instanceof Double)
        {
          return (encodeInteger(new Integer( ((Double) value).intValue())));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }


      case 6:


      case 7:


        if ( (value instanceof Long) || (value instanceof Integer) ||
            (value instanceof Short) ||
            (value instanceof Float) || (value instanceof Double))
        {
          // toLongValue truncates Float and Double toward zero, as intValue does above.
          return (encodeLong(toLongValue(value)));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }


      case 8:

        if (value instanceof Float)
        {
          return (encodeFloat( (Float) value));
        }
        // Any other value is parsed from its toString, so Integer 3 becomes 3.0f. Text that is not
        // a number turns the NumberFormatException into ConversionException.
        try
        {
          return encodeFloat(new Float(value + ""));
        }
        catch (NumberFormatException ex)
        {
          throw new ConversionException("DSE1167",
                                     new Object[]
                    {
                    new Integer(dataType), value == null ? null : value.getClass()});
        }

      case 9:

      case 10:

      case 11:

        if (value instanceof Double)
        {
          return (encodeDouble( (Double) value));
        }
        // As for Float: Integer 3 is parsed from "3" and becomes 3.0, and non-numeric text raises
        // ConversionException.
        try
        {
          return encodeDouble(new Double(value + ""));
        }
        catch (NumberFormatException ex)
        {
          throw new ConversionException("DSE1167",
                                     new Object[]
                    {
                    new Integer(dataType), value == null ? null : value.getClass()});
        }


      case 12:

      case 13:

      case 14:

      case 15:
        if (value instanceof BigDecimal)
        {
          return (encodeBigDecimal( (BigDecimal) value));
        }
        // any other value is handled like binary data

      case 32:

      case 38:

      case 42:

        if (value instanceof byte[])
        {
          return (byte[]) value;
        }
        else if (value instanceof String)
        {
          return ( (String) value).getBytes();
        }
        else
        {
          return (encodeBlob( (Blob) value));
        }

      case 16:


      case 18:


      case 19:


      case 40:

        if ( (value instanceof Character) || (value instanceof String))
        {
          return (encodeString(value + "", -1, is16Bit));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }

      case 17:

      case 20:

      case 39:

        // padded with blanks up to size unless the string is already longer
        if ( (value instanceof Character) || (value instanceof String))
        {
          String str = value.toString();
          return (encodeString(str, str.length() > size ? -1 : size, is16Bit));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }

      case 21:

        if (value instanceof Boolean)
        {
          return (encodeBoolean( (Boolean) value));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }

      case 25:

        return encodeArray(( (Object[]) value));

      case 28:

        // Time and Timestamp both extend java.util.Date, so a value that fails one check falls
        // through to the next. A Timestamp sent with code 28 is encoded by encodeTimestamp, and
        // any other Date by encodeDate. All three write getTime() as the same 8 bytes.
        if (value instanceof Time)
        {
          return (encodeTime( (Time) value));
        }

      case 29:

        if (value instanceof Timestamp)
        {
          return (encodeTimestamp( (Timestamp) value));
        }

      case 22:

        if (value instanceof Date)
        {
          return (encodeDate( (Date) value));
        }
        else
        {
          throw new ConversionException("DSE1167", new Object[]
                         {
                         new Integer(dataType), value == null ? null : value.getClass()});
        }

      case 43:

        // The string goes through the platform default charset. A byte array is returned as given,
        // so later changes by the caller show in the result.
        if (value instanceof String)
        {
          return ( (String) value).getBytes();
        }
        else if (value instanceof byte[])
        {
          return (byte[]) value;
        }
        else
        {
          throw new DatabaseException("DSE1105", new Object[]
                         {
                         value});
        }

      case 44:

        byte valueArray[] = null;
        if (value instanceof String)
        {
          valueArray = ( (String) value).getBytes();
        }
        else if (value instanceof byte[])
        {
          valueArray = (byte[]) value;
        }
        else
        {
          throw new DatabaseException("DSE1105", new Object[]
                         {
                         value});
        }
        // Longer values are rejected. An exact fit is returned as the same array. A shorter one
        // comes back as a copy of its own length, with no padding up to size.
        int len = valueArray.length;
        if (len > size)
        {
          throw new SizeExceededException("DSE1166", new Object[]
                         {
                         new Integer(len), new Integer(size)});
        }
        else if (valueArray.length == size)
        {
          return valueArray;
        }
        else
        {
          byte[] buff = new byte[len];
          System.arraycopy(valueArray, 0, buff, 0, valueArray.length);
          return buff;
        }


      default:
        throw new ConversionException("DSE1167", new Object[]
                       {
                       new Integer(dataType), value == null ? null : value.getClass()});
    }
  }

  static private Long toLongValue(Object val) throws DatabaseException
  {
    if (val == null)
    {
      return null;
    }
    else if (val instanceof Long)
    {
      return (Long) val;
    }
    else if (val instanceof Integer)
    {
      return new Long(( (Integer) val).longValue());
    }
    else if (val instanceof Float)
    {
      return new Long(( (Float) val).longValue());
    }
    else if (val instanceof Double)
    {
      return new Long(( (Double) val).longValue());
    }
    else if (val instanceof Short)
    {
      return new Long(( (Short) val).longValue());
    }
    else
    {
      throw new ConversionException("DSE1167",
                                 new Object[]
                {
                new Integer(LONG), val == null ? null : val.getClass()});
    }
  }

  /**
   * Decodes a byte array to an Object of a particular data type(dataType)
   * @param dataType int value corresponding to the typecode of Object
   * @param value byte array to be decoded to a primitive object
   * @return object decoded from the byte array
   * @throws DatabaseException
   */

  public final static Object decodeObject(int dataType,
                                          byte[] value) throws DatabaseException
  {

    if (value == null)
    {
      return null;
    }
    switch (dataType)
    {
      case 0:

      case 1:

        return decodeByte(value);

      case 2:

      case 3:

        return decodeShort(value);

      case 4:

      case 5:

        return decodeInteger(value);

      case 6:

      case 7:

        return decodeLong(value);

      case 8:

        return decodeFloat(value);

      case 9:

      case 10:

      case 11:

        return decodeDouble(value);

      case 12:

      case 13:

      case 14:

      case 15:

        return decodeBigDecimal(value);

      case 16:

      case 18:

      case 19:

      case 40:

      case 33:

      case 36:

      case 37:

      case 41:

        // Not trimmed, since these codes are encoded without padding.
        return new String(value, StandardCharsets.ISO_8859_1);

      case 17:

      case 20:

      case 39:

        // Trim removes the blank padding these codes get when encoded with a size, so "ab" stored
        // as "ab   " comes back as "ab". Leading blanks and control characters are dropped as
        // well.
        return new String(value, StandardCharsets.ISO_8859_1).trim();

      case 21:

        return decodeBoolean(value);

      case 22:

        return decodeDate(value);

      case 23:

        return decodeLong(value);

      case 25:

        return decodeArray(value);

      case 28:

        return decodeTime(value);


      case 29:

        return decodeTimestamp(value);

      // The input array itself is returned, not a copy.
      case 32:
      case 38:
      case 42:
      case 43:
      case 44:
        return value;

      default:
        throw new UnknownTypeException("DSE1018", null);
    }
  }

  private static int typeCodeOf(Object obj) throws DatabaseException
  {
    if (obj == null)
    {
      return -1;
    }
    if (obj instanceof String)
    {
      return 20;
    }
    if (obj instanceof Integer)
    {
      return 5;
    }
    if (obj instanceof Long)
    {
      return 6;
    }
    if (obj instanceof Short)
    {
      return 3;
    }
    if (obj instanceof Boolean)
    {
      return 21;
    }
    if (obj instanceof Float)
    {
      return 9;
    }
    if (obj instanceof Double)
    {
      return 10;
    }
    if (obj instanceof Date)
    {
      return 22;
    }
    if (obj instanceof Byte)
    {
      return 0;
    }
    if (obj instanceof BigDecimal)
    {
      return 15;
    }
    if (obj instanceof Blob)
    {
      return 32;
    }
    if (obj instanceof Clob)
    {
      return 33;
    }
    if (obj instanceof Time)
    {
      return 28;
    }
    if (obj instanceof Timestamp)
    {
      return 29;
    }
    throw new UnknownTypeException("DSE1018", null);
  }

  private static byte[] encodeArray(final Object[] array) throws DatabaseException
  {

    throw new DatabaseException("DSE492",null);
  }

  /**
   * Each element is stored as its type code followed by its bytes;
   * string elements (codes 16 and 20) carry a 4 byte length before their bytes.
   */
  private static Object decodeArray(byte[] bytes) throws DatabaseException
  {
    if (bytes == null)
    {
      return null;
    }
    int read = 0;
    ArrayList list1 = new ArrayList(10);
    while (read < bytes.length)
    {
      // The code byte is sign-extended. Any code other than 16, 20 or a fixed width known to
      // lengthOfType throws UnknownTypeException. Example: bytes 05 00 00 00 07 decode to one
      // Integer 7.
      int code = bytes[read++];
      int len = 0;
      byte[] temp;
      if (code != 20 && code != 16)
      {
        len = lengthOfType(code);
      }
      else
      {
        if (bytes.length - read < 4)
        {
          throw new SizeExceededException("DSE1166", new Object[]
                         {
                         new Integer(4), new Integer(bytes.length - read)});
        }
        temp = new byte[4];
        for (int i = 0; i < 4; ++i)
        {
          temp[i] = bytes[read++];
        }
        // The 4 byte length prefix is big-endian, as written by encodeIntValue.
        len = decodeInteger(temp);
      }

      // Checked before copying, so a truncated or corrupt array raises SizeExceededException
      // instead of ArrayIndexOutOfBoundsException. A negative length comes from a 4 byte prefix
      // whose top bit is set.
      if (len < 0 || len > bytes.length - read)
      {
        throw new SizeExceededException("DSE1166", new Object[]
                       {
                       new Integer(len), new Integer(bytes.length - read)});
      }
      temp = new byte[len];
      System.arraycopy(bytes, read, temp, 0, len);

      read += len;
      list1.add(decodeObject(code, temp));
    }
    return list1.toArray(new Object[list1.size()]);
  }

  /**
   * Widths match the fixed size encoders. Codes 22, 28 and 29 take 8 bytes because their encoders
   * write getTime() as a long.
   */
  public static int lengthOfType(int typecode) throws DatabaseException
  {
    switch (typecode)
    {
      case 0:

      case 1:
        return 1;

      case 2:

      case 3:
        return 2;

      case 4:

      case 5:
        return 4;

      case 6:

      case 7:

      case 23:
        return 8;

      case 8:
        return 4;

      case 9:
        return 8;

      case 10:

      case 11:

      case 24:
        return 8;

      case 21:
        return 1;

      case 22:
        return 8;

      case 28:
        return 8;

      case 29:
        return 8;

      default:
        throw new UnknownTypeException("DSE1018", null);

    }

  }

  /**
   * Checks if the conversion between sourcetypecode and targettypecode is
   * allowed
   * @param sourcetypecode corresponding to the type which needs to be converted
   * @param targettypecode the type to which sourcetypecode is to be converted
   * @return boolean value representing whether type casting is allowed or not
   * @throws DatabaseException
   */

  public static boolean isConvertible(int sourcetypecode,
                                      int targettypecode) throws DatabaseException
  {
    // Only these widenings into 5, 6, 9 and 10 are allowed. A code converting to itself returns
    // false, e.g. isConvertible(5, 5).
    switch (targettypecode)
    {
      case 5:
        if ( (sourcetypecode == 3) ||
            (sourcetypecode == 2))
        {
          return true;
        }
        else
        {
          return false;
        }
      case 6:
        if ( (sourcetypecode == 3) ||
            (sourcetypecode == 5) ||
            (sourcetypecode == 2) ||
            (sourcetypecode == 4))
        {
          return true;
        }
        else
        {
          return false;
        }
      case 9:
        if ( (sourcetypecode == 10) || (sourcetypecode == 11))
        {
          return true;
        }
        else
        {
          return false;
        }
      case 10:
        if ( (sourcetypecode == 3) ||
            (sourcetypecode == 5) ||
            (sourcetypecode == 2) ||
            (sourcetypecode == 4) ||
            (sourcetypecode == 6) ||
            (sourcetypecode == 7))
        {
          return true;
        }
        else
        {
          return false;
        }
      default:
        return false;
    }
  }

  public static boolean isValidType(int typecode) throws DatabaseException
  {
    if ( (typecode == 25) || (typecode == 21) ||
        (typecode == 1) ||
        (typecode == 0) ||
        (typecode == 32) ||
        (typecode == 15) ||
        (typecode == 33) ||
        (typecode == 20) ||
        (typecode == 22) ||
        (typecode == 10) ||
        (typecode == 9) ||
        (typecode == 7) ||
        (typecode == 5) ||
        (typecode == 6) ||
        (typecode == 23) ||
        (typecode == 3) ||
        (typecode == 24) ||
        (typecode == 28) ||
        (typecode == 29) ||
        (typecode == 16) ||
        (typecode == 17) ||
        (typecode == 19) ||
        (typecode == 41) ||
        (typecode == 42) ||
        (typecode == 18)
        || (typecode == 36) ||
        (typecode == 37)
        || (typecode == 38)||
        (typecode == 12)||
        (typecode == 13)||
        (typecode == 14)||
        (typecode == 4)||
        (typecode == 8)||
        (typecode == 11)||
        (typecode == 2)||
        (typecode == 39)||
        (typecode == 40)

        )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * This Method returns the Long value assigned at the index, in the given byte array;
   * @param data , input byte array
   * @param index , int, index position from where the byte array have to decode;
   */
  public final static long decodeLongAt(byte[] data, int index) throws DatabaseException
  {
    // Reads data[index] to data[index + 7] big-endian with no bounds check. If index + 7 is past
    // the end, this throws ArrayIndexOutOfBoundsException.
    return ( (long) (data[index + 7] & 0xff)) << 0 |
        ( (long) (data[index + 6] & 0xff)) << 8 |
        ( (long) (data[index + 5] & 0xff)) << 16 |
        ( (long) (data[index + 4] & 0xff)) << 24 |
        ( (long) (data[index + 3] & 0xff)) << 32 |
        ( (long) (data[index + 2] & 0xff)) << 40 |
        ( (long) (data[index + 1] & 0xff)) << 48 |
        ( (long) (data[index + 0] & 0xff)) << 56;
  }

  public final static long  readLong(DataValue data, int index) throws DatabaseException
  {
    // The index is applied directly to the array returned by getBytes.
    byte val [] = data.getBytes();
    return ( (long) (val[index + 7] & 0xff)) << 0 |
        ( (long) (val[index + 6] & 0xff)) << 8 |
        ( (long) (val[index + 5] & 0xff)) << 16 |
        ( (long) (val[index + 4] & 0xff)) << 24 |
        ( (long) (val[index + 3] & 0xff)) << 32 |
        ( (long) (val[index + 2] & 0xff)) << 40 |
        ( (long) (val[index + 1] & 0xff)) << 48 |
        ( (long) (val[index + 0] & 0xff)) << 56;
  }

  public final static short decodeShortAt(byte[] data, int index)
  {
    // Big-endian. The cast to short restores the sign: bytes FF FE give -2.
    return (short) ( (short) ( data[index] & 0xff) << 8 |
                    (short) ( data[index + 1] & 0xff) << 0);
  }

  public final static short  readShort(DataValue dataValue, int index) throws DatabaseException
  {
    // Same layout as decodeShortAt, reading two bytes through getByte.
    return (short) ( (short) ( dataValue.getByte(index) & 0xff) << 8 |
                    (short) ( dataValue.getByte(index + 1)  & 0xff) << 0);

  }

  public static byte[] encodeIntValue(int value1)
  {
    byte[] arr = new byte[4];
    // Big-endian, the same layout as encodeInteger without the null case.
    arr[0] = (byte) ( (value1 >> 24) & 0xFF);
    arr[1] = (byte) ( (value1 >> 16) & 0xFF);
    arr[2] = (byte) ( (value1 >> 8) & 0xFF);
    arr[3] = (byte) ( (value1 >> 0) & 0xFF);

    return arr;
  }

  public final static byte[] encodeShortValue(short num)
  {
    byte[] ba = new byte[2];
    // Big-endian: -2 becomes FF FE.
    ba[0] = (byte) ( (num >>> 8) & 0xFF);
    ba[1] = (byte) ( (num >>> 0) & 0xFF);
    return ba;
  }


  public static Integer decodeInteger(byte[] num)
  {
    if (num == null)
    {
      return null;
    }
    int value = 0
        | (num[3] & 0xff) << 0
        | (num[2] & 0xff) << 8
        | (num[1] & 0xff) << 16
        | (num[0] & 0xff) << 24;
    return new Integer(value);
  }


  public static int decodeIntAt(byte[] num, int index)
  {
    // + gives the same result as | because each byte fills its own 8 bits. Reads num[index] to
    // num[index + 3] big-endian.
    return ((num[index + 3] & 0xff) << 0) + ((num[index + 2] & 0xff) << 8)
        + ((num[index + 1] & 0xff) << 16)
        + ((num[index + 0] & 0xff) << 24);
  }

  public static int  readInt(DataValue dataValue, int index)
  {
    byte[] val = dataValue.getBytes();
    // Big-endian, like decodeIntAt, indexing into the array returned by getBytes.
    return (val[index + 3] & 0xff) << 0
        | (val[index + 2] & 0xff) << 8
        | (val[index + 1] & 0xff) << 16
        | (val[index + 0] & 0xff) << 24;
  }

  /**
   * Inverse of decodeIntAt and readInt. Value 0x01020304 at index 2 sets dest[2] to dest[5] to 01
   * 02 03 04.
   */
  public static void writeInt(byte [] dest , int index , int value)
  {
    dest[index + 3]  = (byte)(value>>>0) ;
    dest[index + 2]  = (byte)(value>>>8) ;
    dest[index + 1]  = (byte)(value>>>16) ;
    dest[index + 0]  = (byte)(value>>>24) ;
  }

  /*
   * Names other callers use for the conversions above (they knew this class as BinaryCodec and
   * ByteConverter).
   */
  public static byte[] encodeInt(int value) { return encodeIntValue(value); }

  public static int decodeInt(byte[] num, int index) { return decodeIntAt(num, index); }

  public static byte[] intToBytes(int value) { return encodeIntValue(value); }

  public static int getInt(byte[] num, int index) { return decodeIntAt(num, index); }

  public static byte[] longToBytes(long value) { return encodeLongValue(value); }

  public static long getLong(byte[] data, int index) throws DatabaseException { return decodeLongAt(data, index); }

  public static Long bytesToLong(byte[] arr) { return decodeLong(arr); }

  public static byte[] integerToBytes(Integer value) { return encodeInteger(value); }

  public static Integer bytesToInteger(byte[] num) { return decodeInteger(num); }

  public static boolean toBoolean(byte[] arr) { return decodeBoolean(arr).booleanValue(); }

  public static boolean bytesToBoolean(byte[] arr) { return toBoolean(arr); }

  public static byte[] getBytes(String str, int size, boolean is16Bit) { return encodeString(str, size, is16Bit); }

  public static byte[] stringToBytes(String str, int size, boolean is16Bit) { return encodeString(str, size, is16Bit); }

  public static String getString(byte[] arr) { return decodeString(arr); }

  /** Encodes a value by the type code its class maps to (typeCodeOf). */
  public static byte[] toBytes(Object value) throws DatabaseException { return encodeObject(value, typeCodeOf(value), -1, false); }

  public static byte[] encode(Object value) throws DatabaseException { return toBytes(value); }

  public static byte[] toBytes(Object value, int dataType, int size) throws DatabaseException { return encodeObject(value, dataType, size, false); }

}
