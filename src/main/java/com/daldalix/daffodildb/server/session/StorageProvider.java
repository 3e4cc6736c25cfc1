/*
 * Declares one accessor that hands out a DatabaseSession2 or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;

public interface StorageProvider {

  public DatabaseSession2 getStorage() throws DatabaseException;

}
