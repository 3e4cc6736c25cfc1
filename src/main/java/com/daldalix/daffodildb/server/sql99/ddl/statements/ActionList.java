package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * A list of privileges: {@code <action> [ { <comma> <action> }... ]}.
 */
public class ActionList {
  public Object _action1;
  public ActionItems _OptRepScomma94843605action0;

  public String toString() {
    return NodeText.join(new Object[] {_action1, _OptRepScomma94843605action0});
  }
}
