/*
 * Declares a single accessor that hands back one ColumnName, with errors raised as
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;

public interface ColumnNameSource {
    ColumnName getColumn() throws DatabaseException;
}
