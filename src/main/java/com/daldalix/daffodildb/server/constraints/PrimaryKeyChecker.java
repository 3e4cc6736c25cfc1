package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.record.RowChange;
import com.daldalix.daffodildb.server.session.DefaultCursor;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;

/**
 * A primary key: every new row has all of its key, and no other row of the table holds it
 * (committed, or written by any session and not deleted by this one).
 */
public class PrimaryKeyChecker extends RowConstraintChecker {

  public PrimaryKeyChecker(ConstraintDefinition definition, BaseComparator[] comparators) throws
      DatabaseException {
    super(comparators);
    tableDefinition = definition;
    keyColumns = definition.getColumnPositions();
    keyIndexes = definition.getColumnIndexes();
  }

  public void verify(Parameters rows, DatabaseSession2 session) throws DatabaseException {
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[] row = rows.getNewRow(r);
      if (row == null)
        continue;
      RowChange one = new RowChange();
      one.add(null, row);
      Object[] key = createKey(one);
      if (!acceptsNull() && hasNull(key))
        throw new DatabaseException("DSE1291", new Object[] {tableDefinition.getName()});
      cursor = DefaultCursor.keyHolders(session, tableDefinition.getTableIdentifier(), row);
      checkKey(key);
    }
  }

  /** A unique key takes rows with a null in the key; a primary key refuses them. */
  boolean acceptsNull() {
    return false;
  }

  static boolean hasNull(Object[] key) {
    for (int i = 0; i < key.length; i++) {
      if (key[i] == null)
        return true;
    }
    return false;
  }

  public Object[] createKey(ResultInfo row) throws DatabaseException {
    Object[] key = new Object[keyColumns.length];
    for (int i = 0; i < key.length; i++)
      key[i] = row.getColumnValue(keyColumns[i]);
    return key;
  }
}
