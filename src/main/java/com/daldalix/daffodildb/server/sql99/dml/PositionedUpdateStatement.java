/*
 * Runs UPDATE ... WHERE CURRENT OF by reusing UpdateStatement. An anonymous subclass returns the
 * cursor's current row from rows. UpdateStatement.run then checks the privilege, evaluates the set
 * clauses against that row and updates it inside its own TableEvents statement.
 */
package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Parse node of {@code <update statement: positioned> ::= UPDATE <table name> SET <set clause> [
 * { <comma> <set clause> }... ] <current of clause>}.
 */
public class PositionedUpdateStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public SetClause _setclause2;
  public SetClauseItems _OptRepScomma94843605setclause1;
  public CurrentOfClause _currentofclause0;

  /** Sets the columns of the row the cursor is on as UPDATE sets them: the count (1). */
  public Object run(Object session) throws DatabaseException {
    // UpdateStatement.run calls rows after the privilege check and default lookup, so the override
    // changes only which rows are set.
    UpdateStatement update = new UpdateStatement() {
      protected ArrayList rows(DatabaseSession2 session, QualifiedIdentifier table) throws
          DatabaseException {
        // Returns the row the named cursor is on in this table, as the list UpdateStatement.run
        // iterates.
        return CurrentOfClause.currentRow(session, _currentofclause0._identifier0, table);
      }
    };
    // The table and the set clauses are copied; the where clause stays null and is never read,
    // because rows is overridden.
    update._tablename4 = _tablename4;
    update._setclause2 = _setclause2;
    update._OptRepScomma94843605setclause1 = _OptRepScomma94843605setclause1;
    // The result is the size of the current-row list that run was given.
    return update.run(session);
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439225,
        _tablename4,
        _SRESERVEDWORD12065439223,
        _setclause2,
        _OptRepScomma94843605setclause1,
        _currentofclause0});
  }
}
