package com.daldalix.daffodildb.server.sql99.e;

/**
 * The conditions a table reference is planned under (TableReference.getRows); no member of it is
 * called.
 */
public interface ConditionSet {
}
