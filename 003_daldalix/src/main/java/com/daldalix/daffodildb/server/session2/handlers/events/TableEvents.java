package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The events of the row statements of one table.
 */
public class TableEvents implements TableEventHandler {

  private QualifiedIdentifier table;

  public TableEvents(QualifiedIdentifier table) {
    this.table = table;
  }

  public void beforeInsert(SessionContext context) throws DatabaseException {
  }

  public void afterInsert(SessionContext context) throws DatabaseException {
  }

  public void beforeUpdate(int[] columns, SessionContext context) throws DatabaseException {
  }

  public void afterUpdate(int[] columns, SessionContext context) throws DatabaseException {
  }

  public void beforeDelete(SessionContext context) throws DatabaseException {
  }

  public void afterDelete(SessionContext context) throws DatabaseException {
  }
}
