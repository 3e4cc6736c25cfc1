package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <compound statement> ::= BEGIN [ { <SQL procedure statement> <semicolon>
 * }... ] END}.
 */
public class CompoundStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439222;
  public TerminatedStatements _OptRepSQLprocedurestatementSsemicolon_7140913431;
  public ReservedWord _SRESERVEDWORD12065439220;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _OptRepSQLprocedurestatementSsemicolon_7140913431,
        _SRESERVEDWORD12065439220});
  }
}
