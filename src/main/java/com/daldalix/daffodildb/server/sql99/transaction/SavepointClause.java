/*
 * Holds the TO SAVEPOINT part of a ROLLBACK as parsed; RollbackStatement reads only its
 * identifier, and toString rejoins the three parts in order.
 */
package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <savepoint clause> ::= TO SAVEPOINT <identifier>}.
 */
public class SavepointClause {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _SRESERVEDWORD12065439221;
  public String _identifier0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _SRESERVEDWORD12065439221,
        _identifier0});
  }
}
