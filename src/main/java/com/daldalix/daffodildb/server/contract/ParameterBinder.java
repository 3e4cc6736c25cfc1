/*
 * Binds an array of ColumnName parameter names to an Operation and reports a boolean prepared
 * state through isPrepared, and both calls may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.variable.Operation;

public interface ParameterBinder {
    void bindParameters(Operation op, ColumnName[] paramNames) throws DatabaseException;

    boolean isPrepared() throws DatabaseException;
}
