/*
 * Defines the contract every codec meets: encode a value to bytes and decode those bytes back. It
 * is Serializable so the registry can be serialized along with its codecs.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

import java.io.Serializable;

public interface ValueCodec extends Serializable {

  public byte[] encode(Object value) throws DatabaseException;

  public Object decode(byte[] source) throws DatabaseException;

}
