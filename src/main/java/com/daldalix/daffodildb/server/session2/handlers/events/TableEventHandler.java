package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;

/**
 * Told of each row statement on one table, once its rows are written (the context's parameters
 * hold them): the before calls come first, then the index work, then the after calls.
 */
public interface TableEventHandler {
  void beforeInsert(SessionContext context) throws DatabaseException;

  void afterInsert(SessionContext context) throws DatabaseException;

  void beforeUpdate(int[] columns, SessionContext context) throws DatabaseException;

  void afterUpdate(int[] columns, SessionContext context) throws DatabaseException;

  void beforeDelete(SessionContext context) throws DatabaseException;

  void afterDelete(SessionContext context) throws DatabaseException;
}
