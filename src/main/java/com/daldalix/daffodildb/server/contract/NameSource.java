/*
 * Declares an accessor that returns a String array of names, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface NameSource {
  public String[] getNames() throws DatabaseException;
}
