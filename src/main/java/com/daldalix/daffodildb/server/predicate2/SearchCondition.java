package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <search condition> ::= <boolean term> [ { OR <boolean term> }... ]}.
 */
public class SearchCondition {
  public BooleanTerm _booleanterm1;
  public OrTerms _OptRepSRESERVEDWORD1206543922booleanterm0;

  public String toString() {
    return NodeText.join(new Object[] {_booleanterm1, _OptRepSRESERVEDWORD1206543922booleanterm0});
  }
}
