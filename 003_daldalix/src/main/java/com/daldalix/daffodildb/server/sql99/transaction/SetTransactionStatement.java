package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <set transaction statement> ::= SET TRANSACTION <transaction mode> [ {
 * <comma> <transaction mode> }... ]}.
 */
public class SetTransactionStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public Object _transactionmode1;
  public TransactionModeItems _OptRepScomma94843605transactionmode0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _transactionmode1,
        _OptRepScomma94843605transactionmode0});
  }
}
