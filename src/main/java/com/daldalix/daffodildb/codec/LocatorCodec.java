/*
 * Stores a ClobBytes value as the long locator it reports, with ByteCodec doing the byte
 * conversion. Decode returns only the locator, not a ClobBytes.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.storage.ClobBytes;

public class LocatorCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    return o == null ? null : ByteCodec.longToBytes( ((ClobBytes)o).getLocator());
  }

  public Object decode(byte[] b) throws DatabaseException {
    return b == null ? null : ByteCodec.bytesToLong(b);
  }

}
