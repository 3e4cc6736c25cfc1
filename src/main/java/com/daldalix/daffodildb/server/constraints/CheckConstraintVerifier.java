package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;

/**
 *  Verifies that the cursor of each column identifier of the index
 *  finds a row for the row of the request.
 */

public class CheckConstraintVerifier extends ConstraintVerifier {

  /**
   * Constructs a verifier on basis of the index definition
   * @param index         constraint definition
   * @param transaction DatabaseSession2
   * @throws DatabaseException
   */
  public CheckConstraintVerifier(ConstraintDefinition index,
                                 DatabaseSession2 transaction) throws
      DatabaseException {
    // Must be set before initialize, which uses it for the table definition and the condition.
    this.transaction = transaction;
    initialize(index);
  }

  public void verify(SessionContext request) throws DatabaseException {
    // Cursors are opened on the first call and reused afterwards, with their range reset for each
    // row.
    initEntries();
    for (int i = 0; i < columnIdentifiers.size(); i++) {
      verifyRow(i, request);
    }
  }

  private void verifyRow(int entryId, SessionContext context) throws
      DatabaseException {
    CursorEntry queryParser = (CursorEntry) entries.get(entryId);
    Parameters obj = context.getParameters();
    RowIterator cursor = queryParser.getCursor();
    fillCursorKeys(cursor, queryParser.getRangeBound(), obj.getResultInfo());
    // The check passes once the cursor finds a row in range. Otherwise DSE1278 is thrown with the
    // index name.
    if (cursor != null && !cursor.isEmpty()) {
      return;
    }
    throw new DatabaseException("DSE1278",
                                new Object[] {indexName.getName()});
  }

}
