package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Contract for sources that can report their size.
 */
public interface CountProvider {

    /**
     * The size is an int, so it cannot exceed Integer.MAX_VALUE.
     */
    int getSize() throws DatabaseException;
}
