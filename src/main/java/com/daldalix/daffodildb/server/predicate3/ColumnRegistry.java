package com.daldalix.daffodildb.server.predicate3;

/**
 * A set of column conditions that Row.addCondition adds to a row iterator.
 */
public interface ColumnRegistry {
}
