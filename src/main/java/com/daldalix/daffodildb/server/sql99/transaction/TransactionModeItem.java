package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <transaction mode>}.
 */
public class TransactionModeItem {
  public Comma _Scomma948436051;
  public Object _transactionmode0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _transactionmode0});
  }
}
