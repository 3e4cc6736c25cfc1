package com.daldalix.daffodildb.server.sql;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.routine.StatementNode;

/**
 * A parsed SQL statement: what a routine body or a compound statement holds and evaluates.
 */
public interface SqlStatement extends DbObject, StatementNode, Cloneable {
}
