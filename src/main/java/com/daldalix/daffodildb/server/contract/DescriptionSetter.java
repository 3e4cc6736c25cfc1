/*
 * Declares a setter taking a String description, which may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface DescriptionSetter {
    void setDescription(String text) throws DatabaseException;
}
