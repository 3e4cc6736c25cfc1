package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <boolean term> ::= <boolean factor> [ { AND <boolean factor> }... ]}.
 */
public class BooleanTerm {
  public BooleanFactor _booleanfactor1;
  public AndFactors _OptRepSRESERVEDWORD1206543922booleanfactor0;

  public String toString() {
    return NodeText.join(new Object[] {
        _booleanfactor1,
        _OptRepSRESERVEDWORD1206543922booleanfactor0});
  }
}
