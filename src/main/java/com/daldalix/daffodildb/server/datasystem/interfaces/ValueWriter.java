/*
 * Declares value changes that each take a Transaction: inserting and deleting by key, updating
 * values at given positions, and clearing. Each of these can fail with DatabaseException.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Contract for changing stored values within a transaction.
 */
public interface ValueWriter {

    void insertValue(Transaction tx, Object key) throws DatabaseException;

    void deleteValue(Transaction tx, Object key) throws DatabaseException;

    void updateValues(Transaction tx, int[] positions, Object[] values) throws DatabaseException;

    void clear(Transaction tx) throws DatabaseException;
}
