package com.daldalix.daffodildb.server.sql.procedure.node;

/**
 * A node of a procedure body (routine.CompositeNode): a compound statement is one.
 */
public interface ProcedureNode {
}
