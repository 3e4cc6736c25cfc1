package com.daldalix.daffodildb.server.sql99.filter.condition;

/**
 * The condition rows of a table are read under; no member of it is called yet.
 */
public interface RowCondition {
}
