/*
 * Exposes an array of ColumnDescriptor through one accessor that may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;

public interface ColumnSource {
    ColumnDescriptor[] getColumns() throws DatabaseException;
}
