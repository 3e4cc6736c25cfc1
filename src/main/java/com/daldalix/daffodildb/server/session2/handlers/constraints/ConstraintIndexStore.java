package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.daffodildb.server.constraints.ReferencingConstraintVerifier;
import com.daldalix.daffodildb.server.constraints.UniqueConstraintVerifier;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.datadictionarysystem.ReferentialConstraintStore;
import com.daldalix.daffodildb.server.datadictionarysystem.UniqueConstraintStore;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEvents;
import com.daldalix.daffodildb.server.sql99.fulltext.FullTextIndex;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.HashMap;

/**
 * The index handlers of the tables of a database, over the keys its dictionary records: the
 * primary ones verify the primary and unique keys of the rows a statement writes (an SQL one's
 * at its end: TableEvents.Statement), the secondary
 * ones the foreign keys of those rows, and carry out what the foreign keys referring to the table
 * say when its rows change or go (ReferentialActions), and keep the table's full-text indexes
 * (FullTextIndex.rowsChanged). Schemas share one store.
 */
public class ConstraintIndexStore implements IndexStoreFactory, SchemaIndexStore {

  private boolean primary;
  private CatalogDictionary dictionary;
  private HashMap handlers = new HashMap();

  public ConstraintIndexStore(boolean primary, CatalogDictionary dictionary) {
    this.primary = primary;
    this.dictionary = dictionary;
  }

  public SchemaIndexStore getSchemaStore(String schema) {
    return this;
  }

  public synchronized IndexHandler getIndexHandler(QualifiedIdentifier table) throws
      DatabaseException {
    IndexHandler handler = (IndexHandler) handlers.get(table);
    if (handler == null) {
      handler = primary ? (IndexHandler) new KeyHandler(table) : new ReferenceHandler(table);
      handlers.put(table, handler);
    }
    return handler;
  }

  public synchronized void removeIndexHandler(QualifiedIdentifier table) {
    handlers.remove(table);
  }

  private class KeyHandler implements IndexHandler {
    private UniqueConstraintVerifier keys;
    private QualifiedIdentifier table;

    KeyHandler(final QualifiedIdentifier table) throws DatabaseException {
      this.table = table;
      keys = new UniqueConstraintVerifier(new UniqueConstraintStore() {
        public ConstraintDefinition[] getConstraints() throws DatabaseException {
          return dictionary.getKeys(table);
        }
      }, dictionary, table, false);
    }

    public void insertEntries(DatabaseSession2 session, SessionContext context, int[] columns) throws
        DatabaseException {
      verify(context, columns, "INSERT");
    }

    public void updateEntries(DatabaseSession2 session, SessionContext context, int[] columns) throws
        DatabaseException {
      verify(context, columns, "UPDATE");
    }

    /**
     * Verifies the rows' keys, or has the SQL statement that writes them do it at its end: not
     * when a foreign key refers to the table, whose actions run row by row on the keys as they are.
     */
    private void verify(SessionContext context, int[] columns, String event) throws
        DatabaseException {
      TableEvents.Statement statement = TableEvents.Statement.running(context.getDatabaseSession(),
                                                                      table, event);
      if (statement != null && dictionary.getReferencingKeys(table).length == 0)
        statement.checkKeysAtEnd(keys, columns);
      else
        keys.verifyChangedRows(columns, context.getDatabaseSession(), context);
    }

    public void deleteEntries(DatabaseSession2 session, SessionContext context) {
    }
  }

  private class ReferenceHandler implements IndexHandler {
    private ReferencingConstraintVerifier references;
    private ReferentialActions actions;
    private QualifiedIdentifier table;

    ReferenceHandler(final QualifiedIdentifier table) throws DatabaseException {
      this.table = table;
      references = new ReferencingConstraintVerifier(new ReferentialConstraintStore() {
        public ConstraintDefinition[] getConstraints() throws DatabaseException {
          return dictionary.getForeignKeys(table);
        }
      }, table, false);
      actions = new ReferentialActions(dictionary, table);
    }

    public void insertEntries(DatabaseSession2 session, SessionContext context, int[] columns) throws
        DatabaseException {
      references.verifyChanges(columns, context.getDatabaseSession(), context);
      FullTextIndex.rowsChanged(dictionary, table, context);
    }

    public void updateEntries(DatabaseSession2 session, SessionContext context, int[] columns) throws
        DatabaseException {
      actions.rowsChanged(context, columns);
      references.verifyChanges(columns, context.getDatabaseSession(), context);
      FullTextIndex.rowsChanged(dictionary, table, context);
    }

    public void deleteEntries(DatabaseSession2 session, SessionContext context) throws
        DatabaseException {
      actions.rowsChanged(context, null);
      FullTextIndex.rowsChanged(dictionary, table, context);
    }
  }
}
