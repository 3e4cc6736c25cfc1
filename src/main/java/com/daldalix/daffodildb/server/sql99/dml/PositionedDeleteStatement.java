/*
 * Runs DELETE ... WHERE CURRENT OF by reusing DeleteStatement. An anonymous subclass overrides
 * only its row selection, which then returns the cursor's current row through
 * CurrentOfClause.currentRow. The rest of the work, and the count returned, are
 * DeleteStatement.run's.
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
 * Parse node of {@code <delete statement: positioned> ::= DELETE FROM <table name>
 * <current of clause>}.
 */
public class PositionedDeleteStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public CurrentOfClause _currentofclause0;

  /** Deletes the row the cursor is on: the count (1). */
  public Object run(Object session) throws DatabaseException {
    // Only rows is overridden, so the delete works on the cursor's row instead of rows found by a
    // condition.
    DeleteStatement delete = new DeleteStatement() {
      protected ArrayList rows(DatabaseSession2 session, QualifiedIdentifier table) throws
          DatabaseException {
        // The cursor named in the current-of clause gives its row of this qualified table.
        return CurrentOfClause.currentRow(session, _currentofclause0._identifier0, table);
      }
    };
    // Only the table name is passed on; the rows come from the override.
    delete._tablename1 = _tablename1;
    return delete.run(session);
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _currentofclause0});
  }
}
