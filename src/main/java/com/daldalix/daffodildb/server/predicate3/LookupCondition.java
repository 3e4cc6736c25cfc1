package com.daldalix.daffodildb.server.predicate3;

/**
 * The rows of a condition on keys looked up one by one.
 */
public class LookupCondition extends KeyCondition {
}
