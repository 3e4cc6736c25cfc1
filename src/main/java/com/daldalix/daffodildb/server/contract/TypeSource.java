/*
 * Declares an accessor that returns an array of DefaultOrder, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

public interface TypeSource {
  public DefaultOrder[] getTypes() throws DatabaseException;
}
