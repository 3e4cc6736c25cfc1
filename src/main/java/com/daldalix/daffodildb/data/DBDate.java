package com.daldalix.daffodildb.data;

/**
 * A java.sql.Date built from milliseconds, as ByteCodec.decodeDate reads them.
 */
public class DBDate extends java.sql.Date {

  public DBDate(long date) {
    super(date);
  }

}
