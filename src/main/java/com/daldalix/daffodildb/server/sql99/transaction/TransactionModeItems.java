package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link TransactionModeItem} each.
 */
public class TransactionModeItems {
  public TransactionModeItem[] _RepScomma94843605transactionmode0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605transactionmode0});
  }
}
