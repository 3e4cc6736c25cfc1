package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.database.general.ConversionException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Converts a column value from one type code to the Java class of another, as DatatypeUtils
 * needs when a row goes to a client that asked for other types. Numbers become Byte, Short,
 * Integer, Long, Float (REAL), Double (FLOAT and DOUBLE) or BigDecimal; character and bit types
 * become String; BOOLEAN a Boolean; DATE, TIME and TIMESTAMP the java.sql classes; BINARY and
 * VARBINARY a byte[]. Lobs and the other types pass unchanged. A value that cannot be converted
 * raises DSE1167 with the target type and the value's class.
 */
public class ValueConverter implements Datatype {

  public static Object convert(Object value, int fromJdbcType, int toJdbcType) throws
      DatabaseException {
    if (value == null || fromJdbcType == toJdbcType)
      return value;
    try {
      switch (toJdbcType) {
        case BYTE:
        case TINYINT:
          return new Byte(toNumber(value).byteValue());
        case SMALLINT:
        case SHORT:
          return new Short(toNumber(value).shortValue());
        case INT:
        case INTEGER:
          return new Integer(toNumber(value).intValue());
        case LONG:
        case BIGINT:
          return new Long(toNumber(value).longValue());
        case REAL:
          return new Float(toNumber(value).floatValue());
        case FLOAT:
        case DOUBLE:
        case DOUBLEPRECISION:
          return new Double(toNumber(value).doubleValue());
        case NUMERIC:
        case DECIMAL:
        case DEC:
        case BIGDECIMAL:
          return value instanceof BigDecimal ? value : new BigDecimal(toNumber(value).toString());
        case VARCHAR:
        case CHAR:
        case CHARACTERVARYING:
        case CHARVARYING:
        case CHARACTER:
        case BIT:
        case BITVARYING:
          return value instanceof byte[] ? new String( (byte[]) value) : value.toString();
        case BOOLEAN:
          if (value instanceof Boolean)
            return value;
          if (value instanceof Number)
            return Boolean.valueOf( ( (Number) value).doubleValue() != 0);
          if (value instanceof String) {
            String s = ( (String) value).trim();
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
              return Boolean.valueOf(s);
          }
          break;
        case DATE:
          if (value instanceof java.util.Date)
            return new Date( ( (java.util.Date) value).getTime());
          if (value instanceof String)
            return Date.valueOf( ( (String) value).trim());
          break;
        case TIME:
          if (value instanceof java.util.Date)
            return new Time( ( (java.util.Date) value).getTime());
          if (value instanceof String)
            return Time.valueOf( ( (String) value).trim());
          break;
        case TIMESTAMP:
          if (value instanceof Timestamp)
            return value;
          if (value instanceof java.util.Date)
            return new Timestamp( ( (java.util.Date) value).getTime());
          if (value instanceof String)
            return Timestamp.valueOf( ( (String) value).trim());
          break;
        case BINARY:
        case VARBINARY:
          if (value instanceof byte[])
            return value;
          if (value instanceof String)
            return ( (String) value).getBytes();
          break;
        default:
          return value;
      }
    }
    catch (IllegalArgumentException ex) {
      // NumberFormatException is one; so is a date text in the wrong form
    }
    throw new ConversionException("DSE1167", new Object[] {new Integer(toJdbcType),
                                   value.getClass()});
  }

  /**
   * A Number as it is, a Boolean as 1 or 0, and any other value parsed from its text.
   */
  private static Number toNumber(Object value) {
    if (value instanceof Number)
      return (Number) value;
    if (value instanceof Boolean)
      return new Integer( ( (Boolean) value).booleanValue() ? 1 : 0);
    return new BigDecimal(value.toString().trim());
  }
}
