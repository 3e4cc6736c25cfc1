/*
 * Combines the DbObject, NamedNode, ProcedureNode and ExecutableNode contracts into one type,
 * adding no members.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.procedure.node.ProcedureNode;

public interface CompositeNode extends DbObject,NamedNode,ProcedureNode, ExecutableNode {

}
