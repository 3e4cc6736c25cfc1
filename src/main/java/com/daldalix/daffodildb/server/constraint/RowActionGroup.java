/*
 * Runs the row actions of every dependent table for one key, either for a set of changed columns
 * (executeForKeys) or for a whole row (executeAll). Each entry point builds RowActionHandler
 * objects from the TableCatalog on its first call and keeps them in its own map, so the two maps
 * fill independently. With cascade off, every cached handler runs. With cascade on, the names
 * returned by the session's constraint registry for indexDescriptor choose the handlers, and
 * SessionContext.checksAllConstraints() decides whether the handlers absent from that list run or
 * the ones present in it.
 */
package com.daldalix.daffodildb.server.constraint;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session.ServerSession;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.TableCatalog;
import com.daldalix.daffodildb.server.datadictionarysystem.TableInfo;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches one RowActionHandler per table name. handlersByName serves executeForKeys and handlers
 * serves executeAll. Each table list is fetched at most once per group, because its loaded flag is
 * never cleared.
 */
public class RowActionGroup {
  /**
   * Supplies the TableInfo lists: getTables(keyIndexes) feeds executeForKeys and getTables() feeds
   * executeAll.
   */
  private TableCatalog tableDictionary;
  private DataDictionary dictionary;
  private QualifiedIdentifier indexDescriptor;
  /**
   * Passed to every handler, and also decides whether the registry's name list filters which
   * handlers run.
   */
  private boolean cascade;
  /**
   * Set after the first getTables(keyIndexes) call even when that call returns null, so a group
   * that got no tables stays empty and executeForKeys returns at once on each later call.
   */
  private boolean loaded;
  private boolean loadedAll;
  /**
   * Keyed by TableInfo.getName(); a second table with the same name replaces the first handler.
   */
  private HashMap handlersByName;
  private HashMap handlers;
  RowAccessor cursorFactory;

  public RowActionGroup(TableCatalog tableObjects,
                        DataDictionary dictionary,
                        QualifiedIdentifier prototypeName,
                        boolean cascade) throws DatabaseException {
    this.tableDictionary = tableObjects;
    this.dictionary = dictionary;
    this.cascade = cascade;
    indexDescriptor = prototypeName;
    handlers = new HashMap();
    handlersByName = new HashMap();
  }

  /**
   * Handlers are built from the tables matching the first call's keyIndexes and reused on later
   * calls whatever keys those pass. Each cached handler then runs only when hasChanged finds an
   * overlap between keyIndexes and its changed-column bits.
   */
  public void executeForKeys(int[] keyIndexes, DatabaseSession2 transaction,
                             SessionContext context) throws DatabaseException {
    TableInfo[] tableInfos = null;
    if (handlersByName.size() == 0) {
      if (!loaded) {
        tableInfos = tableDictionary.getTables(keyIndexes);
        loaded = true;
      }
      if (tableInfos == null) {
        return;
      }
      int[] keys = null;
      for (int i = 0; i < tableInfos.length; i++) {
        String handlerId = tableInfos[i].getName();
        RowActionHandler handle = new RowActionHandler(tableInfos[i],
            dictionary,
            cascade, transaction);
        // Must come before any hasChanged call on this handler, because hasChanged ANDs with the
        // bits stored here.
        handle.setChangedColumns(tableInfos[i].getChangedColumns());
        setBits(tableInfos[i].getChangedColumns());

        handlersByName.put(handlerId, handle);
      }
    }
    // The two tests are complementary, so exactly one of the branches below runs.
    if (!cascade) {
      executeEach(context, keyIndexes);
    }
    if (cascade) {
      ArrayList handlers = selectHandlersFor(context.
                                             getSessionHandle().getServerSession());
      ArrayList unlisted = null;
      // Example with cached A, B and C and the list [B]: if checksAllConstraints is true, A and C
      // run; otherwise only B runs. A null list runs every handler in the first case and none in
      // the second.
      if (context.checksAllConstraints()) {
        if (handlers == null) {
          executeEach(context, keyIndexes);
          return;
        }
        unlisted = selectUnlisted(handlers);
        for (int i = 0; i < unlisted.size(); i++) {
          executeHandler( ( (RowActionHandler) unlisted.get(i)), context,
                         keyIndexes);
        }
        return;
      } else {
        if (handlers != null) {
          String handlerId = null;
          for (int i = 0; i < handlers.size(); i++) {
            handlerId = (String) handlers.get(i);
            if (handlersByName.containsKey(handlerId)) {
              executeHandler( ( (RowActionHandler)
                               handlersByName.get(handlerId)), context,
                             keyIndexes);
            }
          }
          return;
        }
      }
    }
  }

  /**
   * Chooses handlers the same way as executeForKeys, but these handlers get no changed-column bits
   * and run execute(context) without a hasChanged test.
   */
  public void executeAll(DatabaseSession2 transaction, SessionContext context) throws
      DatabaseException {
    if (handlers.size() == 0) {
      TableInfo[] tableInfos = null;
      // Kept apart from loaded, so building one map never suppresses building the other.
      if (!loadedAll) {
        tableInfos = tableDictionary.getTables();
        loadedAll = true;
      }
      if (tableInfos == null) {
        return;
      }
      for (int i = 0; i < tableInfos.length; i++) {
        String handlerId = tableInfos[i].getName();
        RowActionHandler handle = new RowActionHandler(tableInfos[i],
            dictionary,
            cascade, transaction);
        handlers.put(handlerId, handle);
      }
    }
    if (!cascade) {
      executeAllHandlers(context);
    }
    if (cascade) {
      // This local list hides the field of the same name, so the cached map is reached through
      // this.handlers below.
      ArrayList handlers = selectHandlersFor(context.
                                             getSessionHandle().getServerSession());
      ArrayList unlisted = null;
      if (context.checksAllConstraints()) {
        if (handlers == null) {
          executeAllHandlers(context);
          return;
        }
        // Does the same as selectUnlisted, but over this.handlers instead of handlersByName.
        unlisted = new ArrayList();
        Iterator iterator = this.handlers.keySet().iterator();
        while (iterator.hasNext()) {
          String handlerId = (String) iterator.next();
          if (!handlers.contains(handlerId)) {
            unlisted.add(this.handlers.get(handlerId));
          }
        }
        for (int i = 0; i < unlisted.size(); i++) {
          executeHandlerAll( ( (RowActionHandler) unlisted.get(i)), context);
        }
        return;
      } else {
        if (handlers != null) {
          String handlerId = null;
          for (int i = 0; i < handlers.size(); i++) {
            handlerId = (String) handlers.get(i);
            if (this.handlers.containsKey(handlerId)) {
              executeHandlerAll( ( (RowActionHandler)
                                  this.handlers.get(handlerId)), context);
            }
          }
          return;
        }
      }
    }
  }

  /**
   * Returns the handlers whose names are absent from the given list.
   */
  private ArrayList selectUnlisted(ArrayList handlers) {
    ArrayList unlisted = new ArrayList();
    // Reads handlersByName, so its result fits executeForKeys only.
    Iterator iterator = handlersByName.keySet().iterator();
    String handlerId = null;
    int currentIndex = 0;
    while (iterator.hasNext()) {
      handlerId = (String) iterator.next();
      if (!handlers.contains(handlerId)) {
        unlisted.add(handlersByName.get(handlerId));
      }
    }
    return unlisted;
  }

  private void executeEach(SessionContext context, int[] keyIndexes) throws
      DatabaseException {
    Iterator iterator = handlersByName.keySet().iterator();
    String handlerId = null;
    while (iterator.hasNext()) {
      executeHandler( (RowActionHandler) handlersByName.get(iterator.next()),
                     context, keyIndexes);
    }
  }

  private void executeHandler(RowActionHandler handler, SessionContext context,
                              int[] keyIndexes) throws DatabaseException {
    // Example: keys {2} against changed bits {1,3} give an empty intersection, so execute is
    // skipped.
    if (handler.hasChanged(keyIndexes)) {
      handler.execute(context, keyIndexes);
    }
  }

  private void executeAllHandlers(SessionContext context) throws DatabaseException {
    Iterator iterator = handlers.keySet().iterator();
    String handlerId = null;
    while (iterator.hasNext()) {
      executeHandlerAll( (RowActionHandler) handlers.get(iterator.next()),
                        context);
    }
  }

  private void executeHandlerAll(RowActionHandler handler, SessionContext context) throws
      DatabaseException {
    handler.execute(context);
  }

  private ArrayList selectHandlersFor(ServerSession database) throws
      DatabaseException {
    // Callers check the returned list for null and treat that as a separate case.
    return database.getConstraintRegistry().getReferencingConstraintNames(indexDescriptor);
  }

  private void setBits(BitSet bits) {

  }
}
