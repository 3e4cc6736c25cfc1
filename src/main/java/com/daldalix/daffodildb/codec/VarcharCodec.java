/*
 * Encodes a String or Character of at most maxLength characters into its default-charset bytes,
 * without padding, and decodes bytes back into a String.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.database.general.SizeExceededException;
import com.daldalix.database.general.ConversionException;
import com.daldalix.common.exception.DatabaseException;

public class VarcharCodec implements ValueCodec {

  int maxLength;
  int actualLength;

  public VarcharCodec(int maxLength){
      this.maxLength = maxLength;
  }

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
  // Only Character and String are accepted; any other type raises ConversionException DSE1167.
  if ( (! (o instanceof Character)) &&
       (! (o instanceof String))) {
     throw new ConversionException("DSE1167",
                                 new Object[] {
                                 new Integer(actualLength),
                                 (o == null ? null : o.
                                  getClass())});
   }
   String val = o.toString();
   int len = val.length();
   // Length is counted in characters: with maxLength 3, "abc" passes and "abcd" fails with
   // DSE1166, but multi-byte characters can make the byte array longer than maxLength.
   if (len > maxLength) {
     throw new SizeExceededException("DSE1166",
         new Object[] {
         new Integer( ( (String) o).length()),
         new Integer(maxLength)});
   }


   return val.getBytes();

  }

  public Object decode(byte[] b) throws DatabaseException {
    // The bytes are turned back into text with the default charset, and any length limit is not
    // rechecked.
    return b == null ? null : new String(b);
   }

}
