/*
 * Declares a call that maps a long and a boolean flag to a double, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface ValueScaler {
  public double scaleValue(long value, boolean flag) throws DatabaseException;
}
