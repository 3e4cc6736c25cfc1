package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Referential actions, update rule first: {@code <update rule> [ <delete rule> ]}.
 */
public class UpdateDeleteRules {
  public UpdateRule _updaterule1;
  public DeleteRule _Optdeleterule0;

  public String toString() {
    return NodeText.join(new Object[] {_updaterule1, _Optdeleterule0});
  }
}
