package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Referential actions, delete rule first: {@code <delete rule> [ <update rule> ]}.
 */
public class DeleteUpdateRules {
  public DeleteRule _deleterule1;
  public UpdateRule _Optupdaterule0;

  public String toString() {
    return NodeText.join(new Object[] {_deleterule1, _Optupdaterule0});
  }
}
