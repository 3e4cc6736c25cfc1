/*
 * Declares a call that transforms one Object into another, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface ValueTransform {
    Object transform(Object value) throws DatabaseException;
}
