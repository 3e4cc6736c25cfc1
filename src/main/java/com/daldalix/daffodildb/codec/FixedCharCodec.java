/*
 * Encodes a String or Character into a fixed-width field of length characters, right-padded with
 * padChar. Decode turns the bytes back into a String that keeps the padding.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.database.general.SizeExceededException;
import com.daldalix.database.general.ConversionException;
import com.daldalix.common.exception.DatabaseException;

public class FixedCharCodec implements ValueCodec {

  int length;
  int actualLength;
  char padChar;

  public FixedCharCodec(int length, char padChar) {
    this.length = length;
    this.padChar = padChar;
  }

  public byte[] encode(Object value) throws DatabaseException {
    if( value == null)
      return null;


    // Only Character and String are accepted; any other type raises ConversionException DSE1167.
    if ( (! (value instanceof Character)) &&
        (! (value instanceof String))) {
      throw new ConversionException("DSE1167",
                                  new Object[] {
                                  new Integer(actualLength),
                                  (value == null ? null : value.
                                   getClass())});
    }

    String val = value.toString();
    int len = val.length();
    // The check counts characters, not bytes; longer input raises SizeExceededException DSE1166
    // with the actual and allowed lengths.
    if (len > length)
      throw new SizeExceededException("DSE1166",
                                    new Object[] {
                                    new Integer( ( (String) value).length()),
                                    new Integer(length)});

    // Example: with length 5 and padChar '*', the value "ab" becomes "ab***"; a value already at
    // full length is left unchanged.
    if (len < length) {
      int padCharLength = length - len;
      for (int i = 0; i < padCharLength; i++) {
        val = val + padChar;
      }
    }
    // Bytes come from the default charset, so non-ASCII text takes more than length bytes.
    byte[] valB = val.getBytes();
    byte[] b = new byte[valB.length];
    System.arraycopy(valB, 0, b, 0, valB.length);
    return b;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
      // No padding is stripped, so "ab***" decodes back to "ab***".
      return new String(b);
  }

}
