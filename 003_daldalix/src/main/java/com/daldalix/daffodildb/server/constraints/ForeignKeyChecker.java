package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.constraint.ReferenceViolationException;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.RowChange;
import com.daldalix.daffodildb.server.session.DefaultCursor;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;

/**
 * A foreign key: each new row whose key has no null refers to a row the session sees in the
 * referenced table (ReferenceViolationException DSE1278 when there is none).
 */
public class ForeignKeyChecker extends PrimaryKeyChecker {

  public ForeignKeyChecker(ConstraintDefinition definition, BaseComparator[] comparators) throws
      DatabaseException {
    super(definition, comparators);
  }

  public void verify(Parameters rows, DatabaseSession2 session) throws DatabaseException {
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[] row = rows.getNewRow(r);
      if (row == null)
        continue;
      RowChange one = new RowChange();
      one.add(null, row);
      Object[] key = createKey(one);
      if (hasNull(key))
        continue;
      cursor = DefaultCursor.visibleRows(session, tableDefinition.getIndexName());
      if (!((DefaultCursor) cursor).hasKey(key, keyIndexes, keyComparator))
        throw new ReferenceViolationException("DSE1278", new Object[] {tableDefinition.getName()});
    }
  }
}
