/*
 * Declares an accessor that returns an array of JoinItem, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.node.tree.JoinItem;

public interface JoinSource {
    JoinItem[] getJoins() throws DatabaseException;
}
