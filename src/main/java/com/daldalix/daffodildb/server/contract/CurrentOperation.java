/*
 * Pairs a getter and a setter for a ConditionExpression, and both of them can throw
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;

public interface CurrentOperation {
    ConditionExpression getCurrentOp() throws DatabaseException;

    void setCurrentOp(ConditionExpression expr) throws DatabaseException;
}
