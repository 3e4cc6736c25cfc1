package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <searched case> ::= CASE <searched when clause>... [ <else clause> ] END}.
 */
public class SearchedCase {
  public ReservedWord _SRESERVEDWORD12065439223;
  public SearchedWhenClauses _Repsearchedwhenclause2;
  public ElseClause _Optelseclause1;
  public ReservedWord _SRESERVEDWORD12065439220;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _Repsearchedwhenclause2,
        _Optelseclause1,
        _SRESERVEDWORD12065439220});
  }
}
