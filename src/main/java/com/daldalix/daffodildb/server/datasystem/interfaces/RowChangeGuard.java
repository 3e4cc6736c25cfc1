/*
 * Adds to DataRowAccess two boolean checks, one on a row object before insertion and one on a row
 * key before deletion, plus applyChange.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Contract for guarded row change operations.
 */
public interface RowChangeGuard extends DataRowAccess {

    boolean canInsert(Object rowObject) throws DatabaseException;

    boolean canDelete(Object rowKey) throws DatabaseException;

    void applyChange(Object rowObject) throws DatabaseException;
}
