/*
 * Declares a call that converts one Object into an Object array, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface ValueConverter {
    Object[] toValues(Object value) throws DatabaseException;
}
