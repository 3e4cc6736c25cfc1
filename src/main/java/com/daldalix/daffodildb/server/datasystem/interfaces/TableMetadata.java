/*
 * Extends DataStoreHandle with read access to a table's column definitions and to its indexes,
 * which are described as Row objects. getIndex takes an int, getIndexCount gives a count, and
 * getPrimaryIndex returns the primary index directly.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.rowdata.Row;

/**
 * Contract for accessing stored table metadata and index descriptors.
 */
public interface TableMetadata extends DataStoreHandle {

    ColumnDef[] getColumns() throws DatabaseException;

    Row getIndex(int i) throws DatabaseException;

    Row getPrimaryIndex() throws DatabaseException;

    public int getIndexCount() throws DatabaseException;
}
