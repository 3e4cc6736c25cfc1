package com.daldalix.daffodildb.server.datasystem.interfaces;

/**
 * Type codes are consecutive ints from BYTE = 0 to TABLEKEY = 45. They are grouped as numeric 0 to
 * 15, string 16 to 20, and other types after that. Several codes name one SQL type under different
 * spellings, such as INT and INTEGER, DEC and DECIMAL, or CHAR and CHARACTER. Each alias keeps its
 * own value, so a type check must list every alias it should accept. Size constants give bytes per
 * stored value; FLOATSIZE is 8, the same as DOUBLESIZE, while REALSIZE is 4. The numeric precision
 * constants count decimal digits of the largest value. For example, LONG_PRECISION 19 matches
 * 9223372036854775807, INT_PRECISION 10 matches 2147483647, SHORT_PRECISION 5 matches 32767 and
 * BYTE_PRECISION 3 matches 127.
 */
public interface Datatype {

  //*********************Numeric Types Start************************//

  /** Type code for BYTE. */
  public final static int BYTE = 0;

  /** Type code for TINYINT. */
  public final static int TINYINT = 1;

  /** Type code for SMALLINT. */
  public final static int SMALLINT = 2;

  /** Type code for SHORT. */
  public final static int SHORT = 3;

  /** Type code for INT. */
  public final static int INT = 4;

  /** Type code for INTEGER. */
  public final static int INTEGER = 5;

  /** Type code for LONG. */
  public final static int LONG = 6;

  /** Type code for BIGINT. */
  public final static int BIGINT = 7;

  /** Type code for REAL. */
  public final static int REAL = 8;

  /** Type code for FLOAT. */
  public final static int FLOAT = 9;

  /** Type code for DOUBLE. */
  public final static int DOUBLE = 10;

  /** Type code for DOUBLE PRECISION. */
  public final static int DOUBLEPRECISION = 11;

  /** Type code for NUMERIC. */
  public final static int NUMERIC = 12;

  /** Type code for DECIMAL. */
  public final static int DECIMAL = 13;

  /** Type code for DEC. */
  public final static int DEC = 14;

  /** Type code for BigDecimal. */
  public final static int BIGDECIMAL = 15;

  //*********************Numeric Types End************************//

  //*********************String Types Start***********************//

  /** Type code for VARCHAR. */
  public final static int VARCHAR = 16;

  /** Type code for CHAR. */
  public final static int CHAR = 17;

  /** Type code for CHARACTER VARYING. */
  public final static int CHARACTERVARYING = 18;

  /** Type code for CHAR VARYING. */
  public final static int CHARVARYING = 19;

  /** Type code for CHARACTER. */
  public final static int CHARACTER = 20;

  //**********************String Types End***********************//

  //********************Other Types Start***********************//

  /** Type code for BOOLEAN. */
  public final static int BOOLEAN = 21;

  /** Type code for DATE. */
  public final static int DATE = 22;

  /** Type code for MODULE. */
  public final static int MODULE = 23;

  /** Type code for SUM. */
  public final static int SUM = 24;

  /** Type code for ARRAY. */
  public final static int ARRAY = 25;

  /** Type code for RECORD. */
  public final static int RECORD = 26;

  /** Type code for RECORDSET. */
  public final static int RECORDSET = 27;

  /** Type code for TIME. */
  public final static int TIME = 28;

  /** Type code for TIMESTAMP. */
  public final static int TIMESTAMP = 29;

  /** Type code for TIME_WITH_TIMEZONE. */
  public final static int TIME_WITH_TIMEZONE = 30;

  /** Type code for TIMESTAMP_WITH_TIMEZONE. */
  public final static int TIMESTAMP_WITH_TIMEZONE = 31;

  /** Type code for BLOB. */
  public final static int BLOB = 32;

  /** Type code for CLOB. */
  public final static int CLOB = 33;

  /** Type code for REF. */
  public final static int REF = 34;

  /** Type code for STRUCT. */
  public final static int STRUCT = 35;
  
  /** Type code for Character Large Object. */
  public final static int CHARACTERLARGEOBJECT = 36;
  
  /** Type code for Char Large Object. */
  public final static int CHARLARGEOBJECT = 37;
 
  /** Type code for Binary Large Object. */
  public final static int BINARYLARGEOBJECT = 38;
  
  
   /** Type code for BIT. */
  public final static int BIT = 39;
  
  
  /** Type code for BIT VARYING. */
  public final static int BITVARYING = 40;
  
  
  /** Type code for LONGVARCHAR. */
  public final static int LONGVARCHAR = 41;
  
  
  /** Type code for LONGVARBINARY. */
  public final static int LONGVARBINARY = 42;
  
  /** Type code for VARBINARY. */
  public final static int VARBINARY = 43;
  
  /** Type code for BINARY. */
  public final static int BINARY = 44;
  
  /**
   * TABLEKEY is the highest code and has no matching size or precision constant.
   */
  public final static int TABLEKEY = 45;
  
  /** Long datatype size value in bytes.*/
  public final static int LONGSIZE = 8;

  /** int datatype size value in bytes.*/
  public final static int INTSIZE = 4;

  /** float datatype size value in bytes.*/
  public final static int FLOATSIZE = 8;

  /** double datatype size value in bytes.*/
  public final static int DOUBLESIZE = 8;

  /** date datatype size value in bytes.*/
  public final static int DATESIZE = 4;

  /** time datatype size value in bytes.*/
  public final static int TIMESIZE = 3;

  /** time stamp datatype size value in bytes.*/
  public final static int TIMESTAMPSIZE = 11;

  /** short datatype size value in bytes.*/
  public final static int SHORTSIZE = 2;

  /** boolean datatype size value in bytes.*/
  public final static int BOOLEANSIZE = 1;

  /** module datatype size value in bytes.*/
  public final static int MODULESIZE = 8;

  /** byte datatype size value in bytes.*/
  public final static int BYTESIZE = 1;

  /** real datatype size value in bytes.*/
  public final static int REALSIZE = 4;


  /** LONG datatype Precision */
  public final static int LONG_PRECISION = 19;

  /** INTEGER datatype Precision */
  public final static int INT_PRECISION = 10;

  /** FLOAT datatype Precision */
  public final static int FLOAT_PRECISION = 15;

  /** DOUBLE datatype Precision */
  public final static int DOUBLE_PRECISION = 15;

  /** DATE datatype Precision */
  public final static int DATE_PRECISION = 19;

  /** TIME datatype Precision */
  public final static int TIME_PRECISION = 19;

  /** TIMESTAMP datatype Precision */
  public final static int TIMESTAMP_PRECISION = 23;

  /** SHORT datatype Precision */
  public final static int SHORT_PRECISION = 5;

  /** BOOLEAN datatype Precision */
  public final static int BOOLEAN_PRECISION = 1;

  /** BYTE datatype Precision */
  public final static int BYTE_PRECISION = 3;

  /** REAL datatype Precision */
  public final static int REAL_PRECISION = 7;

  /** BIGDECIMAL datatype Precision */
  public final static int BIGDECIMAL_PRECISION = 28;

  //********************Other Types End***********************//

  /** Names of the type codes, indexed by code. */
  public final static String[] TYPE_NAMES = {"BYTE", "TINYINT", "SMALLINT", "SHORT", "INT",
      "INTEGER", "LONG", "BIGINT", "REAL", "FLOAT", "DOUBLE", "DOUBLE PRECISION", "NUMERIC",
      "DECIMAL", "DEC", "BIGDECIMAL", "VARCHAR", "CHAR", "CHARACTER VARYING", "CHAR VARYING",
      "CHARACTER", "BOOLEAN", "DATE", "MODULE", "SUM", "ARRAY", "RECORD", "RECORDSET", "TIME",
      "TIMESTAMP", "TIME WITH TIMEZONE", "TIMESTAMP WITH TIMEZONE", "BLOB", "CLOB", "REF",
      "STRUCT", "CHARACTER LARGE OBJECT", "CHAR LARGE OBJECT", "BINARY LARGE OBJECT", "BIT",
      "BIT VARYING", "LONG VARCHAR", "LONG VARBINARY", "VARBINARY", "BINARY", "TABLEKEY"};

  /** The SQL name of a type code, or "UNKNOWN" for a code outside the table. */
  public static String getDataTypeName(int type) {
    return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "UNKNOWN";
  }

  public static String getTypeName(int type) {
    return getDataTypeName(type);
  }
}
