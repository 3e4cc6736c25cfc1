/*
 * Declares a boolean test of whether a given String name applies, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface NameChecker {
    boolean hasName(String name) throws DatabaseException;
}
