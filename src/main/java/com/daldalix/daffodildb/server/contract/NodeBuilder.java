/*
 * Builds a QueryContext from an ExecutionContext in a single call and throws DatabaseException if
 * it cannot.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.predicate2.QueryContext;

public interface NodeBuilder {
    QueryContext buildNode(ExecutionContext context) throws DatabaseException;
}
