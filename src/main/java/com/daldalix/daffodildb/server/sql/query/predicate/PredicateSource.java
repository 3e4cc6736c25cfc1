package com.daldalix.daffodildb.server.sql.query.predicate;

/**
 * A predicate contract of predicate2.ExtendedPredicate.
 */
public interface PredicateSource {
}
