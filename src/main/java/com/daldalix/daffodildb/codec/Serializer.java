/*
 * Pairs an object-to-bytes method with its inverse; both throw an unchecked RuntimeException on
 * every call, outside their declared DatabaseException.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public  class Serializer {
    public byte[] serialize(Object object ) throws DatabaseException{
        throw new  RuntimeException("Method not implemented  " );
    }
    public Object deserialize(byte[] data) throws DatabaseException{
        throw new  RuntimeException("Method not implemented  " );
    }

}
