package com.daldalix.daffodildb.server.sql99.predicates.conditions;

/**
 * A condition on the columns of a table, as a range; no member of it is called yet.
 */
public interface RangeBound {
}
