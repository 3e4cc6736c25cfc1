package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.common.exception.DatabaseException;

/**
 * Gives the event handlers of the tables of a schema.
 */
public interface EventHandlerFactory {
  SchemaEventHandlers getSchemaHandlers(String schema) throws DatabaseException;

  void removeSchemaHandlers(String schema) throws DatabaseException;
}
