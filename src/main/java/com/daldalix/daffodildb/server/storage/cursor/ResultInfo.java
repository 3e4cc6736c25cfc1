package com.daldalix.daffodildb.server.storage.cursor;

import com.daldalix.common.exception.DatabaseException;

/**
 * A row whose values can be read by column position.
 */
public interface ResultInfo {

  Object[] getValues(int[] indexes) throws DatabaseException;
}
