package com.daldalix.daffodildb.server.routine;

/**
 * A node of a routine body that runs its statements (CompositeNode).
 */
public interface ExecutableNode {
}
