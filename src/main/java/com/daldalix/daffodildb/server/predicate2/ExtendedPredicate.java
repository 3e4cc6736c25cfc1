/*
 * Combines DbObject, PredicateElement and the predicate source, provider and holder interfaces
 * into one type with no members of its own.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.query.predicate.PredicateSource;
import com.daldalix.daffodildb.server.sql.query.predicate.PredicateHolder;
import com.daldalix.daffodildb.server.sql.query.predicate.PredicateProvider;

public interface ExtendedPredicate extends DbObject,
	PredicateElement,
	PredicateSource,
	PredicateProvider,
	PredicateHolder

{

}
