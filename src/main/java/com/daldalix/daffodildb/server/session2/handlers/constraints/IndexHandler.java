package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;

/**
 * Keeps the keys of one table in step with a row statement whose rows the context's parameters
 * hold, refusing a change that breaks them.
 */
public interface IndexHandler {
  void insertEntries(DatabaseSession2 session, SessionContext context, int[] columns) throws
      DatabaseException;

  void updateEntries(DatabaseSession2 session, SessionContext context, int[] columns) throws
      DatabaseException;

  void deleteEntries(DatabaseSession2 session, SessionContext context) throws DatabaseException;
}
