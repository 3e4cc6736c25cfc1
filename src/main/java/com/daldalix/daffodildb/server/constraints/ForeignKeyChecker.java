/*
 * Checks the new rows of a statement against a foreign key, one row at a time. Each row is wrapped
 * as a change with no old row, and its key is built by the inherited createKey; a key holding a
 * null passes without any lookup. Otherwise the session context gets that single row as its
 * parameters, and the session's cached verifier looks up the referenced row. A DSE1278 from the
 * verifier becomes a ReferenceViolationException naming this table; any other error passes
 * unchanged.
 */
package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.constraint.ReferenceViolationException;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.RowChange;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A foreign key: each new row whose key has no null refers to a row the session sees in the
 * referenced table (ReferenceViolationException DSE1278 when there is none). The session's
 * CheckConstraintVerifier of the key looks the row up.
 */
public class ForeignKeyChecker extends PrimaryKeyChecker {

  /**
   * Maps each session to a WeakReference of its verifier. Both the entry and the verifier may
   * vanish once nothing else refers to them, and verifier() then builds a new one.
   */
  private WeakHashMap verifiers = new WeakHashMap();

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
      if (hasNull(createKey(one)))
        continue;
      SessionContext context = session.getSessionContext();
      // Replaces the context's parameters, so the verifier is handed only this row.
      context.setParameters(one);
      try {
        verifier(session).verify(context);
      }
      catch (DatabaseException ex) {
        if (!"DSE1278".equals(ex.getErrorCode()))
          throw ex;
        throw new ReferenceViolationException("DSE1278", new Object[] {tableDefinition.getName()});
      }
    }
  }

  private synchronized CheckConstraintVerifier verifier(DatabaseSession2 session) throws
      DatabaseException {
    WeakReference held = (WeakReference) verifiers.get(session);
    CheckConstraintVerifier verifier = held == null ? null : (CheckConstraintVerifier) held.get();
    if (verifier == null) {
      verifier = new CheckConstraintVerifier(tableDefinition, session);
      verifiers.put(session, new WeakReference(verifier));
    }
    return verifier;
  }
}
