/*
 * Applies a SET TRANSACTION statement to a session. run takes the first mode, then each further
 * comma item, in text order, and hands each one to set. set tells the modes apart by their node
 * class: ReadOnly or ReadWrite sets the session's READ_ONLY option, and any other mode is read as
 * an IsolationLevel whose level node chooses the isolation constant.
 */
package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <set transaction statement> ::= SET TRANSACTION <transaction mode> [ {
 * <comma> <transaction mode> }... ]}.
 */
public class SetTransactionStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public Object _transactionmode1;
  public TransactionModeItems _OptRepScomma94843605transactionmode0;

  /**
   * Sets the isolation level (READ UNCOMMITTED 0 ... SERIALIZABLE 3, as DatabaseSession numbers
   * them) and the access mode (READ ONLY, READ WRITE) of the session.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    set(s, _transactionmode1);
    // With no further modes the optional items node is null, so an empty array stands in and only
    // the first mode is applied.
    TransactionModeItem[] items = _OptRepScomma94843605transactionmode0 == null ?
        new TransactionModeItem[0] :
        _OptRepScomma94843605transactionmode0._RepScomma94843605transactionmode0;
    // Modes are applied one after another, so with READ ONLY, READ WRITE the last setOption call
    // passes "false".
    for (int i = 0; i < items.length; i++)
      set(s, items[i]._transactionmode0);
    return null;
  }

  private static void set(DatabaseSession2 session, Object mode) throws DatabaseException {
    // The option value is the text of a boolean: "true" for ReadOnly and "false" for ReadWrite.
    if (mode instanceof ReadOnly || mode instanceof ReadWrite) {
      session.setOption(DatabaseDriver.READ_ONLY, String.valueOf(mode instanceof ReadOnly), null);
      return;
    }
    // Any mode that is not an access mode must be an IsolationLevel, or the cast throws
    // ClassCastException.
    Object level = ((IsolationLevel) mode)._levelofisolation0;
    // The level nodes are tested in turn; any level that is not READ UNCOMMITTED, READ COMMITTED
    // or REPEATABLE READ falls through to SERIALIZABLE.
    session.getServerSessionHandle().getServerSession().setIsolation(
        level instanceof ReadUncommitted ? DatabaseSession.TRANSACTION_READ_UNCOMMITTED :
        level instanceof ReadCommitted ? DatabaseSession.TRANSACTION_READ_COMMITTED :
        level instanceof RepeatableRead ? DatabaseSession.TRANSACTION_REPEATABLE_READ :
        DatabaseSession.TRANSACTION_SERIALIZABLE);
  }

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
