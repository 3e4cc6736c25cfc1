package com.daldalix.daffodildb.server.cache;

import com.daldalix.common.exception.DatabaseException;

/**
 * Each error is one instance shared by every caller that throws it, as in btree.IndexErrors.
 */
public interface ClusterErrors {

  public static final DatabaseException PAGE_FULL = new DatabaseException("DSE2000", null);

  public static final DatabaseException INSUFFICIENT_SPACE = new DatabaseException("DSE2001", null);

  public static final DatabaseException spaceExceeded = new DatabaseException("DSE2010", null);

  public static final DatabaseException DATABASE_IN_USE = new DatabaseException("DSE2011", null);
}
