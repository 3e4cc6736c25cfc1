package com.daldalix.daffodildb.server.predicate;

/**
 * A search condition as plans, cursors and contracts pass it around.
 */
public interface ConditionExpression {
}
