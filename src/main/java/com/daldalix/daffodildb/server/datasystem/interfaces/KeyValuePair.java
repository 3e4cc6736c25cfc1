/*
 * Exposes a key and its value as Objects, and either read can throw DatabaseException.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Key and value accessor pair.
 */
public interface KeyValuePair {

    Object getKey() throws DatabaseException;

    Object getValue() throws DatabaseException;
}
