package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;

/**
 * The deferral of a constraint, as its characteristics give it.
 */
public interface DeferrableSpec {

  boolean isDeferred() throws DatabaseException;

  boolean isInitiallyDeferred() throws DatabaseException;
}
