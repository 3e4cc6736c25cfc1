package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.HashMap;

/**
 * The event handlers of the tables of a database, one TableEvents a table, made on first use.
 * Schemas share one set: a table is known by its full name.
 */
public class DatabaseEvents implements EventHandlerFactory, SchemaEventHandlers {

  private HashMap tables = new HashMap();
  private CatalogDictionary dictionary;

  public DatabaseEvents(CatalogDictionary dictionary) {
    this.dictionary = dictionary;
  }

  public SchemaEventHandlers getSchemaHandlers(String schema) {
    return this;
  }

  public void removeSchemaHandlers(String schema) {
  }

  public synchronized TableEventHandler getTableHandler(QualifiedIdentifier table) {
    TableEvents handler = (TableEvents) tables.get(table);
    if (handler == null) {
      handler = new TableEvents(table, dictionary);
      tables.put(table, handler);
    }
    return handler;
  }

  public synchronized void removeTableHandler(QualifiedIdentifier table) {
    tables.remove(table);
  }
}
