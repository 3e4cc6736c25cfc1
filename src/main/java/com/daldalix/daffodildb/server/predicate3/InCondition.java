package com.daldalix.daffodildb.server.predicate3;

/**
 * The rows of a condition on the keys of an IN list.
 */
public class InCondition extends KeyCondition {
}
