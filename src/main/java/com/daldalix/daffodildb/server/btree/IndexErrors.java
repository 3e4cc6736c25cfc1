/*
 * Holds shared DatabaseException instances that index code throws and recognizes by identity.
 */
package com.daldalix.daffodildb.server.btree;

import com.daldalix.common.exception.DatabaseException;

public interface IndexErrors {

  public static final DatabaseException invalidStateError = new DatabaseException(
      "DSE2042", null);

  /**
   * BTreeIndex.insertAt treats this exact instance from setChild as a full node and splits.
   */
  public static final DatabaseException missingRecordError = new DatabaseException("DSE2044", null);

  public static final DatabaseException lockTimeoutError = new DatabaseException("DSE2045", null);


}
