/*
 * Declares a call that wraps an Object value into a Row, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.Row;

public interface ValueWrapper {
    Row wrapValue(Object value) throws DatabaseException;
}
