/*
 * Holds the two parsed keywords NOT and NULL, kept only so that toString can rejoin them into the
 * source text.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <not null> ::= NOT NULL}.
 */
public class NotNull {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ReservedWord _SRESERVEDWORD12065439220;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _SRESERVEDWORD12065439220});
  }
}
