package com.daldalix.daffodildb.server.sql99;

/**
 * The prepared plan of a statement; no member of it is called yet.
 */
public interface ExecutionPlan {
}
