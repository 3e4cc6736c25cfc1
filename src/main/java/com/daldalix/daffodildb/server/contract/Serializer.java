/*
 * Declares a call that turns any Object into a byte array, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface Serializer {
    byte[] serialize(Object value) throws DatabaseException;
}
