/*
 * Declares a post-execution hook that can also map an array of column names to a replacement
 * array, which may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.contract.PostExecutionHook;

public interface ColumnRefTransformer extends PostExecutionHook {

	public ColumnName[] transformReferences(ColumnName[] original) throws DatabaseException;
}
