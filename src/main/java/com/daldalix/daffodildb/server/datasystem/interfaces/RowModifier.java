/*
 * Declares row-level changes that take no Transaction argument: adding and removing a row object,
 * updating chosen column positions from an Object array, and flush.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Contract for structural row modification operations.
 */
public interface RowModifier {

    void addRow(Object rowObject) throws DatabaseException;

    void removeRow(Object mapRowObject) throws DatabaseException;

    void updateRow(int[] columnsToBeUpdated, Object[] sameIndexvalues) throws DatabaseException;

    void flush() throws DatabaseException;
}
