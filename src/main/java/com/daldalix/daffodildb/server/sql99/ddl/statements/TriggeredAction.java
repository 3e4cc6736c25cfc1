package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.routine.StatementBlock;

/**
 * Parse node of {@code <triggered action> ::= [ <for each clause> ] [ <trigger condition> ]
 * <SQL procedure statement>}.
 */
public class TriggeredAction {
  public ForEachClause _Optforeachclause2;
  public TriggerCondition _Opttriggercondition1;
  public StatementBlock _SQLprocedurestatement0;

  public String toString() {
    return NodeText.join(new Object[] {
        _Optforeachclause2,
        _Opttriggercondition1,
        _SQLprocedurestatement0});
  }
}
