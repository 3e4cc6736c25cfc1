package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.ExecutionSession;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.plans.execution.SelectPlan;
import com.daldalix.daffodildb.server.sql99.query.execution.PreparedQueryExecutor;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Parse node of {@code <current of clause> ::= WHERE CURRENT OF <identifier>}: the row a cursor
 * of the session is on.
 */
public class CurrentOfClause {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _SRESERVEDWORD12065439221;
  public String _identifier0;

  /**
   * The row (full, as the session sees it now) of the table that the current row of the named
   * cursor (ExecutionSession.getCursors) was made of: DSE959 for a cursor not open; DSE0 when the
   * cursor is on no row, its query reads the table not once, groups or is DISTINCT, or the row
   * is gone.
   */
  public static ArrayList currentRow(DatabaseSession2 session, String cursor,
                                     QualifiedIdentifier table) throws DatabaseException {
    PreparedQueryExecutor query = cursor(session, cursor);
    Object at = ((RowIterator) query.getSelectIterator()).getRow();
    if (at == null)
      throw new DatabaseException("DSE0", new Object[] {"the cursor " + cursor + " is on no row"});
    SelectPlan select = (SelectPlan) query.getPlan();
    Object[] source = select.getSourceRow(at);
    TableDetail[] layout = select.getFromPlan().getTableDetails();
    Object rowId = null;
    int found = 0;
    for (int t = 0, offset = 0; source != null && t < layout.length; t++) {
      if (layout[t].tableDefinition != null && layout[t].getQualifiedIdentifier().getIdentifier()
          .equalsIgnoreCase(table.getIdentifier())) {
        rowId = source[offset];
        found++;
      }
      offset += layout[t].getWidth();
    }
    if (found != 1)
      throw new DatabaseException("DSE0", new Object[] {"the cursor " + cursor
                                  + " gives no updatable row of " + table.getIdentifier()});
    final Object id = rowId;
    ArrayList rows = new ArrayList();
    RowIterator current = session.getRowIterator(table, row -> id.equals(row[0]));
    if (!current.seekFirst())
      throw new DatabaseException("DSE0", new Object[] {"the row of the cursor " + cursor
                                  + " is gone"});
    rows.add(current.getRow());
    return rows;
  }

  /** The one table the named cursor's query reads (DSE959 for a cursor not open), else DSE0. */
  public static QualifiedIdentifier table(DatabaseSession2 session, String cursor) throws
      DatabaseException {
    TableDetail[] layout = ((SelectPlan) cursor(session, cursor).getPlan()).getFromPlan()
        .getTableDetails();
    if (layout.length != 1 || layout[0].tableDefinition == null)
      throw new DatabaseException("DSE0", new Object[] {"the cursor " + cursor
                                  + " reads not one table"});
    return layout[0].getQualifiedIdentifier();
  }

  private static PreparedQueryExecutor cursor(DatabaseSession2 session, String cursor) throws
      DatabaseException {
    PreparedQueryExecutor query = (PreparedQueryExecutor) ((ExecutionSession) session)
        .getCursors().get(cursor.toUpperCase());
    if (query == null)
      throw new DatabaseException("DSE959", new Object[] {cursor});
    return query;
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _SRESERVEDWORD12065439221,
        _identifier0});
  }
}
