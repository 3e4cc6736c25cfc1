/*
 * Joins the grammar-object and statement contracts into one node type.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.StatementContract;

public interface StatementNode extends DbObject,StatementContract{

}
