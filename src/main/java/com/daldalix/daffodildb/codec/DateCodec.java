package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

import java.util.Date;

/**
 * Layout: day, month, then year as a big-endian short (4 bytes).
 */
public class DateCodec implements ValueCodec{

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    Date date = (java.sql.Date)o;
    byte[] daffodilDate = new byte[4];
    // The deprecated getters give month 0-11 and year as an offset from 1900, e.g. offset 100 is
    // stored as 0x00 0x64.
    byte day = (byte)date.getDate();
    byte month = (byte)date.getMonth();
    short year = (short)date.getYear();
    byte[] shortBuffer = new byte[2];
    byte[] buffer = encodeShort(new Short(year));
    daffodilDate[0] = day;
    daffodilDate[1] = month;
    daffodilDate[2] = buffer[0];
    daffodilDate[3] = buffer[1];
    return daffodilDate;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    byte[] yearBytes = new byte[2];
    yearBytes[0] = b[2];
    yearBytes[1] = b[3];
    byte day = b[0];
    byte month = b[1];
    short year = decodeShort(yearBytes).shortValue();
    // The deprecated constructor takes the same 1900-based year and 0-based month, so the round
    // trip matches encode.
    return new java.sql.Date(year,month,day);
  }

  /**
     * method to get a value of short from byte array
     * @param array byte array
     * @return the decoded short, or null for a null array
     */

    private static Short decodeShort(byte []array){
        if(array==null) return null;
      short retVal = 0;
      for(int i=0; i<2; i++){
            // The 0xFF mask stops sign extension: byte 0x80 adds 128, not -128.
            retVal += (((short)array[i])&0xFF)<<(8 - 8*i);
        }
        return new Short(retVal);
    }

    /**
     * Method for to get byte array of Short
     * @param o short value
     * @return byte array
     */
    private byte[] encodeShort(Short o)throws DatabaseException {
        if(o==null) return null;
        short i = o.shortValue();
        byte[] b = new byte[2];
        int per = 0;
        for(int j=8;j>=0;j-=8){
            b[per++]= (byte)(i>>>j & 0xFF);
        }
        return b;
    }
}
