/*
 * Turns a key argument typed only as Object into a ScanCondition, so the shape of that argument is
 * not checked at compile time.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.plan.ScanCondition;

public interface KeyResolver {
    ScanCondition resolveKey(Object keyMatrix) throws DatabaseException;
}
