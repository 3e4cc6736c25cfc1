/*
 * Holds the keywords of an IS [NOT] NULL test as public fields, and toString joins them in written
 * order to rebuild the test's text.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <null tail> ::= IS [ NOT ] NULL}.
 */
public class NullTail {
  public ReservedWord _SRESERVEDWORD12065439222;
  /**
   * The optional NOT between IS and NULL.
   */
  public ReservedWord _OptSRESERVEDWORD12065439221;
  public ReservedWord _SRESERVEDWORD12065439220;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _OptSRESERVEDWORD12065439221,
        _SRESERVEDWORD12065439220});
  }
}
