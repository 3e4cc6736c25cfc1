package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.routine.NegatableKeyword;

/**
 * Parse node of {@code <in tail> ::= { [ NOT ] IN } <in predicate value>}.
 */
public class InTail {
  public NegatableKeyword _OptSRESERVEDWORD1206543922SRESERVEDWORD12065439221;
  public Object _inpredicatevalue0;

  public String toString() {
    return NodeText.join(new Object[] {
        _OptSRESERVEDWORD1206543922SRESERVEDWORD12065439221,
        _inpredicatevalue0});
  }
}
