package com.daldalix.daffodildb.server.sql.common;

/**
 * A part of the parse tree that restricts or supplies the values of a statement: a clause
 * (sql.clause.Clause, WhereClause) or the values of an IN predicate (predicate.InPredicateValue).
 */
public interface Filter {
}
