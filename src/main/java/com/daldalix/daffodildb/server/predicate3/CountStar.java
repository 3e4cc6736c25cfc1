/*
 * Holds the four tokens of COUNT(*) as parsed: the keyword, both parentheses and the asterisk, one
 * field each.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.AsteriskNode;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <count star> ::= COUNT <left paren> <asterisk> <right paren>}.
 */
public class CountStar {
  public ReservedWord _SRESERVEDWORD12065439223;
  public LeftParen _Sleftparen6538802412;
  public AsteriskNode _Sasterisk_3446232461;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    // The array order is the written token order, so NodeText.join prints the call back as it was
    // written; reordering the array would reorder the printed text.
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _Sleftparen6538802412,
        _Sasterisk_3446232461,
        _Srightparen_18748595140});
  }
}
