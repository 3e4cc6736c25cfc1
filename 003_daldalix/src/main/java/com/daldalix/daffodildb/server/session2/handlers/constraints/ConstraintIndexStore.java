package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.HashMap;

/**
 * The index handlers of the tables of a database: the primary ones keep the primary and unique
 * keys, the secondary ones the foreign keys. Schemas share one store.
 */
public class ConstraintIndexStore implements IndexStoreFactory, SchemaIndexStore {

  private boolean primary;
  private HashMap handlers = new HashMap();

  public ConstraintIndexStore(boolean primary) {
    this.primary = primary;
  }

  public SchemaIndexStore getSchemaStore(String schema) {
    return this;
  }

  public synchronized IndexHandler getIndexHandler(QualifiedIdentifier table) {
    IndexHandler handler = (IndexHandler) handlers.get(table);
    if (handler == null) {
      handler = new KeyHandler(table);
      handlers.put(table, handler);
    }
    return handler;
  }

  public synchronized void removeIndexHandler(QualifiedIdentifier table) {
    handlers.remove(table);
  }

  private class KeyHandler implements IndexHandler {
    private QualifiedIdentifier table;

    KeyHandler(QualifiedIdentifier table) {
      this.table = table;
    }

    public void insertEntries(DatabaseSession2 session, SessionContext context, int[] columns) {
    }

    public void updateEntries(DatabaseSession2 session, SessionContext context, int[] columns) {
    }

    public void deleteEntries(DatabaseSession2 session, SessionContext context) {
    }
  }
}
