/*
 * Carries out row inserts, updates and deletes for one table. Each write method gets the session's
 * RowRetriever for the table, writes through it, and stores the resulting Parameters on the
 * session. Where the method reaches index maintenance, it runs the table event handler's
 * before-callback, then primary and secondary index maintenance, then the after-callback. Whether
 * indexes are touched is decided per method: by a caller flag, by the server system's index-update
 * setting, or by the session's version-index setting. The versioned variants hand a java.sql.Date
 * to the retriever's version calls.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.daffodildb.server.session.ServerException;
import com.daldalix.daffodildb.server.session.SessionConstants;
import com.daldalix.daffodildb.server.session.SecuredRowRetriever;
import com.daldalix.daffodildb.server.session.RowRetriever;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEventHandler;
import com.daldalix.daffodildb.server.session2.handlers.constraints.IndexHandler;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnDefaults;
import com.daldalix.daffodildb.server.datadictionarysystem.TablePrivileges;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.GeneralConstants;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;

public class TableAccessor implements TableOperations {

  /**
   * Table event handler; its before and after callbacks surround the index maintenance step of
   * each write.
   */
  private TableEventHandler rowLocker;
  private IndexHandler primaryIndex;
  private IndexHandler secondaryIndex;
  /**
   * Checks values for updates and fills column defaults for inserts.
   */
  private ColumnDefaults columnMetadata;
  private QualifiedIdentifier tableName;

  public TableAccessor(TableEventHandler rowLocker, IndexHandler primaryIndex,
                       IndexHandler secondaryIndex, ColumnDefaults columnMetadata,
                       QualifiedIdentifier tableName) throws DatabaseException {
    this.rowLocker = rowLocker;
    this.secondaryIndex = secondaryIndex;
    this.primaryIndex = primaryIndex;
    this.columnMetadata = columnMetadata;
    this.tableName = tableName;
  }

  /**
   * Delegates to insertRecord, taking updateIndices from the server system's index-update setting.
   */
  public Object insert3(int[] ind, Object[] obj, SessionContext session) throws
      DatabaseException {
    return insertRecord(ind, obj, session, session.getSessionHandle().getServerSystem().isIndexUpdateEnabled());
  }

  /**
   * Stores values into a row the iterator already points at, using retriever.update rather than
   * insert, after a value check and an INSERT privilege check.
   */
  public Object insertForAlreadyInsertedRecord2(RowIterator iterator, int[] ind,
      Object[] obj, SessionContext session,
      boolean updateIndices) throws
      DatabaseException {

    ServerSessionHandle con = session.getSessionHandle();
    RowRetriever retriever = con.getRowRetriever(tableName);
    columnMetadata.checkValues(ind, obj,
                               session.getSessionInfo());
    Parameters parameters = null;
    // The retriever must be a SecuredRowRetriever; otherwise this cast throws ClassCastException.
    TablePrivileges tableInfo = ( (SecuredRowRetriever) retriever).getPrivileges();
    boolean moveNext = tableInfo.hasPrivilege(0);
    // Proceeds when explicit column indexes are given or privilege code 0 is held; in that case
    // the columns must also pass hasColumnPrivilege, otherwise DSE340 is thrown with INSERT and
    // the table name, as it is when neither condition holds.
    if (ind != null || moveNext == true) {
      if (!tableInfo.hasColumnPrivilege(0, ind)) {
        throw new ServerException("DSE340", new Object[] {"INSERT", this.tableName});
      }
      parameters = retriever.update(iterator, ind, obj);
      session.setParameters(parameters);
      // With updateIndices false the event callbacks are skipped along with the indexes, and the
      // parameters are returned at once.
      if (!updateIndices) {
        return parameters;
      }
      rowLocker.beforeInsert(session);
      DatabaseSession2 dataManager = con.getServerSystem().getDataSystem().getDatabaseSession();
      // The flag is set only for the primary index call and cleared before the secondary index
      // runs, so the session's primary-index flag matches the handler doing the work.
      session.setPrimaryIndexUpdate(true);
      primaryIndex.insertEntries(dataManager, session, ind);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.insertEntries(dataManager, session, ind);
      rowLocker.afterInsert(session);
    }
    else {
      throw new ServerException("DSE340", new Object[] {"INSERT", this.tableName});
    }
    return parameters;
  }

  /**
   * Inserts with defaults applied; the insert callbacks always run, while index entries are
   * written only when the server system's index-update setting is on. Unlike insertRecord, null
   * column indexes from applyDefaults reach the retriever unchanged.
   */
  public Object insertWithTriggersOnly2(int[] ind, Object[] obj,
                                       SessionContext session) throws
      DatabaseException {
    ServerSessionHandle con = session.getSessionHandle();
    RowRetriever retriever = con.getRowRetriever(tableName);
    int[] givenInd = ind; // column indexes as passed in, before defaults are applied
    // applyDefaults returns a two-element array: element 0 holds the resulting column indexes,
    // element 1 the matching values.
    Object[] temp = columnMetadata.applyDefaults(ind, obj,
                                          session.getSessionInfo());
    ind=(int[])temp[0];
    obj=(Object[])temp[1];
    Parameters parameters = null;
    // In trigger mode the row is written through insertForTrigger instead of insert.
    if (session.isTriggerMode() == true) {
      parameters = retriever.insertForTrigger(ind, obj);
    }
    else {
      parameters = retriever.insert(ind, obj);
    }
    session.setParameters(parameters);
    // The session's list of inserted records gets the caller's column list together with the
    // retriever's parameters.
    session.addInsertedRecord(this.tableName, givenInd, parameters);
    rowLocker.beforeInsert(session);
    if (con.getServerSystem().isIndexUpdateEnabled()) {
      DatabaseSession2 dataManager = con.getServerSystem().getDataSystem().getDatabaseSession();
      session.setPrimaryIndexUpdate(true);
      primaryIndex.insertEntries(dataManager, session, ind);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.insertEntries(dataManager, session, ind);
    }
    rowLocker.afterInsert(session);
    return parameters;
  }

  /**
   * Main insert path: fill defaults, write the row, record it on the session, and then, only when
   * updateIndices is true, run beforeInsert, primary then secondary index insertion, and
   * afterInsert.
   */
  public Object insertRecord(int[] ind, Object[] obj, SessionContext session,
                             boolean updateIndices) throws
      DatabaseException {

    ServerSessionHandle con = session.getSessionHandle();
    RowRetriever retriever = con.getRowRetriever(tableName);
    int[] givenInd = ind; // column indexes as passed in, before defaults are applied
    Object[] temp = columnMetadata.applyDefaults(ind, obj,
                                     session.getSessionInfo());
    ind=(int[])temp[0];
    obj=(Object[])temp[1];
    if (ind == null) {
      // no columns left: insert a single default value
      ind = SessionConstants.DEFAULT_COLUMNS;
      obj = new Object[] {GeneralConstants.DEFAULT_VALUE};
    }
    Parameters parameters = null;
    if (session.isTriggerMode() == true) {
      parameters = retriever.insertForTrigger(ind, obj);
    }
    else {
      parameters = retriever.insert(ind, obj);
    }
    // Parameters go on the session before any callback or index call, since those receive the
    // session rather than the parameters.
    session.setParameters(parameters);
    session.addInsertedRecord(this.tableName, givenInd, parameters);
    // With updateIndices false the row is written and recorded, but no event callbacks run and no
    // index entries are made.
    if (updateIndices == false) {
      return parameters;
    }
    rowLocker.beforeInsert(session);
    // Index handlers work against the data system's database session in addition to the caller's
    // SessionContext.
    DatabaseSession2 dataManager = con.getServerSystem().getDataSystem().getDatabaseSession();
    session.setPrimaryIndexUpdate(true);
    primaryIndex.insertEntries(dataManager, session, ind);
    session.setPrimaryIndexUpdate(false);
    secondaryIndex.insertEntries(dataManager, session, ind);
    rowLocker.afterInsert(session);
    return parameters;
  }

  /**
   * Writes a versioned row effective from fromTime through insertVersion. It has no trigger-mode
   * branch and does not call addInsertedRecord; the insert callbacks always run, while both
   * indexes are updated only when updateIndices is true.
   */
  public Object insertVersion2(int[] ind, Object[] obj, SessionContext session,
                              boolean updateIndices, Date fromTime) throws
      DatabaseException {

    ServerSessionHandle con = session.getSessionHandle();
    RowRetriever retriever = con.getRowRetriever(tableName);
    Object[] temp = columnMetadata.applyDefaults(ind, obj,
                                     session.getSessionInfo());
    ind=(int[])temp[0];
    obj=(Object[])temp[1];
    Parameters parameters = null;
    parameters = retriever.insertVersion(ind, obj, fromTime);

    session.setParameters(parameters);
    rowLocker.beforeInsert(session);

    if (updateIndices) {
      DatabaseSession2 dataManager = con.getServerSystem().getDataSystem().getDatabaseSession();
      session.setPrimaryIndexUpdate(true);
      primaryIndex.insertEntries(dataManager, session, ind);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.insertEntries(dataManager, session, ind);
    }
    rowLocker.afterInsert(session);
    return parameters;
  }

  /**
   * Checks the new values and writes them to the iterator's rows, through updateForTrigger in
   * trigger mode. It then runs beforeUpdate, updates the primary and secondary index entries for
   * the changed columns ind when the server system allows index updates, and runs afterUpdate.
   */
  public Object update(RowIterator iterator, int[] ind, Object[] obj,
                       SessionContext session) throws
      DatabaseException {
    ServerSessionHandle con = session.getSessionHandle();
    columnMetadata.checkValues(ind, obj,
                               session.getSessionInfo());
    Parameters parameters = null;
    RowRetriever retriever = con.getRowRetriever(tableName);
    if (session.isTriggerMode() == true) {
      parameters = retriever.updateForTrigger(iterator, ind, obj);
    }
    else {
      parameters = retriever.update(iterator, ind, obj);
    }
    session.setParameters(parameters);
    rowLocker.beforeUpdate(ind, session);
    DatabaseSession2 datamanager = con.getServerSystem().getDataSystem().getDatabaseSession();
    if (session.getSessionHandle().getServerSystem().isIndexUpdateEnabled()) {
      session.setPrimaryIndexUpdate(true);
      primaryIndex.updateEntries(datamanager, session, ind);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.updateEntries(datamanager, session, ind);
    }
    rowLocker.afterUpdate(ind, session);
    return parameters;
  }

  /**
   * Versioned update at the given time; index maintenance is gated by the session's
   * shouldUpdateVersionIndices instead of the server's index-update setting, and there is no
   * trigger-mode branch.
   */
  public Object updateVersion2(RowIterator iterator, int[] ind, Object[] obj,
                              SessionContext session, Date time) throws
      DatabaseException {
    ServerSessionHandle con = session.getSessionHandle();
    columnMetadata.checkValues(ind, obj,
                               session.getSessionInfo());
    RowRetriever retriever = con.getRowRetriever(tableName);
    Parameters parameters = null;
    parameters = retriever.updateVersion(iterator, ind, obj, time);
    session.setParameters(parameters);
    rowLocker.beforeUpdate(ind, session);
    DatabaseSession2 datamanager = con.getServerSystem().getDataSystem().getDatabaseSession();
    if (session.shouldUpdateVersionIndices()) {
      session.setPrimaryIndexUpdate(true);
      primaryIndex.updateEntries(datamanager, session, ind);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.updateEntries(datamanager, session, ind);
    }
    rowLocker.afterUpdate(ind, session);
    return parameters;
  }

  /**
   * Deletes the iterator's rows, through deleteForTrigger in trigger mode; the index delete calls
   * take no column list.
   */
  public Object delete(RowIterator iterator, SessionContext session) throws
      DatabaseException {

    ServerSessionHandle con = session.getSessionHandle();
    RowRetriever retriever = con.getRowRetriever(tableName);
    Parameters parameters = null;
    if (session.isTriggerMode() == true) {
      parameters = retriever.deleteForTrigger(iterator);
    }
    else {
      parameters = retriever.delete(iterator);
    }
    session.setParameters(parameters);
    rowLocker.beforeDelete(session);
    DatabaseSession2 datamanager = con.getServerSystem().getDataSystem().getDatabaseSession();
    if (session.getSessionHandle().getServerSystem().isIndexUpdateEnabled()) {
      session.setPrimaryIndexUpdate(true);
      primaryIndex.deleteEntries(datamanager, session);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.deleteEntries(datamanager, session);
    }
    rowLocker.afterDelete(session);
    return parameters;
  }

  /**
   * Versioned delete at the given time, with index removal gated by shouldUpdateVersionIndices as
   * in updateVersion2.
   */
  public Object deleteVersion2(RowIterator iterator, Date time,
                              SessionContext session) throws
      DatabaseException {

    ServerSessionHandle con = session.getSessionHandle();

    RowRetriever retriever = con.getRowRetriever(tableName);
    Parameters parameters = null;
    parameters = retriever.deleteVersion(iterator, time);
    session.setParameters(parameters);
    rowLocker.beforeDelete(session);
    DatabaseSession2 datamanager = con.getServerSystem().getDataSystem().getDatabaseSession();
    if (session.shouldUpdateVersionIndices()) {
      session.setPrimaryIndexUpdate(true);
      primaryIndex.deleteEntries(datamanager, session);
      session.setPrimaryIndexUpdate(false);
      secondaryIndex.deleteEntries(datamanager, session);

    }
    rowLocker.afterDelete(session);
    return parameters;
  }

}
