package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link TerminatedStatement} each.
 */
public class TerminatedStatements {
  public TerminatedStatement[] _RepSQLprocedurestatementSsemicolon_7140913430;

  public String toString() {
    return NodeText.join(new Object[] {_RepSQLprocedurestatementSsemicolon_7140913430});
  }
}
