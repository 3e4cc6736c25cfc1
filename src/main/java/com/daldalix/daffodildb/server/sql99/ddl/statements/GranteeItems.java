package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link GranteeItem} each.
 */
public class GranteeItems {
  public GranteeItem[] _RepScomma94843605grantee0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605grantee0});
  }
}
