package com.daldalix.daffodildb.codec;

/**
 * Lob ids in rows: 8 bytes, big-endian, the ByteCodec long layout.
 */
public class CodecUtils {

  public static byte[] encodeLobId(long lobId) {
    return ByteCodec.encodeLongValue(lobId);
  }

  public static Object decodeLobId(byte[] value) {
    return ByteCodec.decodeLong(value);
  }

}
