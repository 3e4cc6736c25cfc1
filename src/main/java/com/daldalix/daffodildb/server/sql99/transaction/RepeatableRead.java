/*
 * Holds the words REPEATABLE READ as parsed, a non-reserved word then a reserved one;
 * SetTransactionStatement tests only its class to pick TRANSACTION_REPEATABLE_READ.
 */
package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.NonReservedWord;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <repeatable read> ::= REPEATABLE READ}.
 */
public class RepeatableRead {
  public NonReservedWord _SNONRESERVEDWORD1364442551;
  public ReservedWord _SRESERVEDWORD12065439220;

  public String toString() {
    return NodeText.join(new Object[] {_SNONRESERVEDWORD1364442551, _SRESERVEDWORD12065439220});
  }
}
