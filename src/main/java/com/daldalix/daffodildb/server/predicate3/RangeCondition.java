package com.daldalix.daffodildb.server.predicate3;

/**
 * The rows of a condition on a range of keys.
 */
public class RangeCondition extends KeyCondition {
}
