package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The event handlers of the tables of one schema.
 */
public interface SchemaEventHandlers {
  TableEventHandler getTableHandler(QualifiedIdentifier table) throws DatabaseException;

  void removeTableHandler(QualifiedIdentifier table) throws DatabaseException;
}
