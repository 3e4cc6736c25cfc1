package com.daldalix.daffodildb.server.routine;

/**
 * Marks a node that holds the statements of a routine body.
 */
public interface StatementGroup {
}
