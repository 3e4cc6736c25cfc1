/*
 * Holds the words READ COMMITTED as parsed; SetTransactionStatement tests only its class to pick
 * TRANSACTION_READ_COMMITTED, while toString rejoins both words.
 */
package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.NonReservedWord;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <read committed> ::= READ COMMITTED}.
 */
public class ReadCommitted {
  public ReservedWord _SRESERVEDWORD12065439221;
  public NonReservedWord _SNONRESERVEDWORD1364442550;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _SNONRESERVEDWORD1364442550});
  }
}
