/*
 * Declares an accessor that returns a DefaultOrder, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

public interface DefaultTypeSource {
    DefaultOrder getDefaultType() throws DatabaseException;
}
