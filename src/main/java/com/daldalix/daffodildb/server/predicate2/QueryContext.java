package com.daldalix.daffodildb.server.predicate2;

/**
 * A node of an optimizer plan (NodeBuilder.buildNode, RootNodeSource, StateSource.getState).
 */
public interface QueryContext {
}
