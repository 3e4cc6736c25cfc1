package com.daldalix.daffodildb.server.sql;

import com.daldalix.daffodildb.grammar.DbObject;

/**
 * A parsed SQL statement: what a routine body or a compound statement holds and evaluates.
 */
public interface SqlStatement extends DbObject, Cloneable {
}
