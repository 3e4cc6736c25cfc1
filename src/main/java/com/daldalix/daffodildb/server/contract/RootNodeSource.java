/*
 * Declares an accessor that returns a QueryContext root node, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate2.QueryContext;

public interface RootNodeSource {
    QueryContext getRootNode() throws DatabaseException;
}
