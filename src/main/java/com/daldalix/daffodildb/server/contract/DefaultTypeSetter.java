/*
 * Declares a setter that accepts a DefaultOrder and returns nothing, failing with
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

public interface DefaultTypeSetter {
    void setDefaultType(DefaultOrder o) throws DatabaseException;
}
