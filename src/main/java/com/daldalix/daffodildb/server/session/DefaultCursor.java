package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.constraints.UniqueViolationException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.storage.keys.CompositeKeyComparator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Rows of a table a key is looked for in (full rows, system columns first).
 */
public class DefaultCursor extends VisibleRows {

  public DefaultCursor(ArrayList rows) {
    super(rows);
  }

  private static TableRowRetriever retriever(DatabaseSession2 session, QualifiedIdentifier table) throws
      DatabaseException {
    return (TableRowRetriever) session.getServerSessionHandle().getRowRetriever(table);
  }

  /** The rows the session sees. */
  public static DefaultCursor visibleRows(DatabaseSession2 session, QualifiedIdentifier table) throws
      DatabaseException {
    return new DefaultCursor(retriever(session, table).getVisibleRows(null));
  }

  /**
   * The rows that hold their keys against a new version of the row: every row but that one and
   * those the session has deleted, whoever wrote them.
   */
  public static DefaultCursor keyHolders(DatabaseSession2 session, QualifiedIdentifier table,
                                         Object[] row) throws DatabaseException {
    return new DefaultCursor(retriever(session, table).getKeyHolders(row[0]));
  }

  private boolean matches(Object[] row, Object[] key, int[] columns,
                          CompositeKeyComparator comparator) throws DatabaseException {
    Object[] rowKey = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      rowKey[i] = row[columns[i]];
      if (rowKey[i] == null)
        return false;
    }
    return comparator.compare(key, rowKey) == 0;
  }

  /** Whether a row holds the key in the columns. */
  public boolean hasKey(Object[] key, int[] columns, CompositeKeyComparator comparator) throws
      DatabaseException {
    if (seekFirst()) {
      do {
        if (matches((Object[]) getRow(), key, columns, comparator))
          return true;
      } while (moveNext());
    }
    return false;
  }

  /** Refuses a key (without nulls) that a row holds in the columns (DSE382). */
  public void verifyKey(Object[] key, int[] columns, String constraintName, String indexName,
                        CompositeKeyComparator comparator) throws DatabaseException {
    for (int i = 0; i < key.length; i++) {
      if (key[i] == null)
        return;
    }
    if (hasKey(key, columns, comparator))
      throw new UniqueViolationException("DSE382", new Object[] {constraintName, indexName});
  }
}
