package com.daldalix.daffodildb.server.predicate2;

/**
 * A part of a predicate (ExtendedPredicate).
 */
public interface PredicateElement {
}
