package com.daldalix.daffodildb.server.routine;

/**
 * A node of a routine body that may carry a name (CompositeNode).
 */
public interface NamedNode {
}
