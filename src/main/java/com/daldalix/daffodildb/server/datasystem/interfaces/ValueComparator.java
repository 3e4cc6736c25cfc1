/*
 * Compares two Objects for equality and for whether the left one is greater than the right.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Contract for comparing two values.
 */
public interface ValueComparator {

    boolean isEqual(Object left, Object right) throws DatabaseException;

    boolean isGreaterThan(Object left, Object right) throws DatabaseException;
}
