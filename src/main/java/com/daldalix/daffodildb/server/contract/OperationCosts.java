/*
 * Reports a long cost, a left and a right ConditionExpression operand, and the int position of a
 * given PendingOp key, with each of these four calls able to throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.optimizer.plan.PendingOp;

public interface OperationCosts {
    long getCost() throws DatabaseException;
    int indexOfOp(PendingOp opKey) throws DatabaseException;
    ConditionExpression getLeftOp() throws DatabaseException;
    ConditionExpression getRightOp() throws DatabaseException;
}
