package com.daldalix.daffodildb.server.predicate3;

/**
 * The inner row iterator of a Row (Row.getRowIterator).
 */
public interface OrderCounts {
}
