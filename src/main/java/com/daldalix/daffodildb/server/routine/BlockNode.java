package com.daldalix.daffodildb.server.routine;

/**
 * Marks the body of a routine.
 */
public interface BlockNode {
}
