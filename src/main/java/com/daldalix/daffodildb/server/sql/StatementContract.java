package com.daldalix.daffodildb.server.sql;

/**
 * A statement of the parse tree (routine.StatementNode); every SqlStatement is one.
 */
public interface StatementContract {
}
