package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.storage.api.DropTableRecord;
import com.daldalix.daffodildb.server.storage.table.TableHandle;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.LobValues;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.TablePrivileges;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.RowChange;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEvents;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.query.condition.Query;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.storage.ColumnIndex;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The rows of one table as one user session writes and reads them, with versions private to the
 * session until it commits. Every row carries the system columns rowId (0), transactionId (1),
 * invalidTransactionId (2), sessionId (3) and invalidSessionId (4): a row a session wrote and has
 * not committed has its id in column 3, a row it deleted (or replaced by a newer version of the
 * same row id) has its id in column 4; committed rows have 0 there. A session sees the committed
 * rows and its own, less those it deleted; a row another session has deleted or replaced stays
 * visible to the others until that session ends, and no other session may change it before
 * (DSE879). Each version written carries a number of its own in column 1. Each write is stored at once; commit clears the session's marks and drops the rows it
 * deleted, rollback drops the rows it wrote and clears its delete marks. A statement that fails
 * is undone alone (undoStatement), and a rollback to a savepoint undoes the writes after it
 * (undoTo a mark). The sessions read and write the records one at a time (on the store's lock).
 * At READ UNCOMMITTED a session reads the others' pending rows too; at REPEATABLE READ and
 * SERIALIZABLE a row a query of its transaction gives is held against the others' changes until
 * it ends, and one another session has changed is refused (DSE879): hold.
 */
public class TableRowRetriever implements SecuredRowRetriever, TablePrivileges, TableHandle {

  public static final int ROW_ID = 0, TRANSACTION_ID = 1, INVALID_TRANSACTION_ID = 2,
      SESSION_ID = 3, INVALID_SESSION_ID = 4, SYSTEM_COLUMNS = 5;

  private static final Long NONE = new Long(0);

  private DatabaseContext database;
  private TableStore store;
  private QualifiedIdentifier table;
  private Long session;
  /**
   * {Boolean inserted, Long rowId, Long version, Boolean told} for each write of the transaction,
   * in order: a row version written, or one marked deleted, and whether the table's row-change
   * listeners were told of it (told).
   */
  private ArrayList writes = new ArrayList();
  /** The number of writes before the running statement. */
  private int statementStart;
  private boolean changed;
  private String user;
  /** The user session whose isolation level the reads follow (none: READ COMMITTED). */
  private UserSession owner;

  public TableRowRetriever(DatabaseContext database, QualifiedIdentifier table, long sessionId) {
    this.database = database;
    this.store = database.getDictionary().getStore();
    this.table = table;
    this.session = new Long(sessionId);
  }

  public QualifiedIdentifier getTable() {
    return table;
  }

  private TableIndex index() throws DatabaseException {
    return (TableIndex) store.locate(table);
  }

  /** Dropped once the table is no longer in the database's store. */
  public DropTableRecord getDropTableRecord() {
    return new DropTableRecord() {
      public boolean isDropped() throws DatabaseException {
        try {
          index();
          return false;
        }
        catch (DatabaseException ex) {
          if ("DSE959".equals(ex.getErrorCode()))
            return true;
          throw ex;
        }
      }
    };
  }

  private IndexMetadata layout() throws DatabaseException {
    return index().getMetadata();
  }

  public TablePrivileges getPrivileges() {
    return this;
  }

  /** The user the session reads and writes the rows for (null: the database itself). */
  public void setUser(String user) {
    this.user = user;
  }

  public void setOwner(UserSession owner) {
    this.owner = owner;
  }

  /** Whether the user holds the privilege on the table (as the dictionary records them). */
  public boolean hasPrivilege(int privilege) throws DatabaseException {
    return user == null || database.getDictionary().hasPrivilege(user, table,
        CatalogDictionary.PRIVILEGES[privilege], null);
  }

  public boolean hasColumnPrivilege(int privilege, int[] columns) throws DatabaseException {
    if (user == null || columns == null)
      return hasPrivilege(privilege);
    String[] names = layout().getColumnNames(), named = new String[columns.length];
    for (int i = 0; i < columns.length; i++)
      named[i] = names[columns[i]];
    return database.getDictionary().hasPrivilege(user, table,
        CatalogDictionary.PRIVILEGES[privilege], named);
  }

  // ------------------------------------------------------------------ reading

  private static long id(Object value) {
    return value == null ? 0 : ((Number) value).longValue();
  }

  private boolean visible(Object[] row) {
    long own = session.longValue(), writer = id(row[SESSION_ID]);
    return (writer == 0 || writer == own) && id(row[INVALID_SESSION_ID]) != own;
  }

  /** Whether the session reads the row: at READ UNCOMMITTED also the others' pending versions. */
  private boolean readable(Object[] row) {
    if (owner != null && owner.getIsolation() == DatabaseSession.TRANSACTION_READ_UNCOMMITTED)
      return id(row[INVALID_SESSION_ID]) == 0;
    return visible(row);
  }

  /**
   * The rows a query of the session gives (full rows), at REPEATABLE READ or SERIALIZABLE in a
   * transaction: no other session may change them until the transaction ends, and one another
   * session has changed (also since it was read) is refused (DSE879).
   */
  public void hold(ArrayList rows) throws DatabaseException {
    if (owner == null || owner.isAutoCommit() ||
        owner.getIsolation() < DatabaseSession.TRANSACTION_REPEATABLE_READ || rows.isEmpty())
      return;
    HashMap read = new HashMap();
    for (int i = 0; i < rows.size(); i++)
      read.put(((Object[]) rows.get(i))[ROW_ID], ((Object[]) rows.get(i))[TRANSACTION_ID]);
    synchronized (store) {
      ArrayList versions = allVersions();
      for (int i = 0; i < versions.size(); i++) {
        Object[] row = (Object[]) versions.get(i);
        if (!readable(row) || !read.containsKey(row[ROW_ID]))
          continue;
        if (id(row[INVALID_SESSION_ID]) != 0 ||
            !row[TRANSACTION_ID].equals(read.remove(row[ROW_ID])))
          throw new DatabaseException("DSE879", new Object[] {table.getIdentifier(), row[ROW_ID]});
        database.holdRead(table, row[ROW_ID], session);
      }
      if (!read.isEmpty())
        throw new DatabaseException("DSE879", new Object[] {table.getIdentifier(),
            read.keySet().iterator().next()});
    }
  }

  /** Every stored version of the rows (full rows), whoever wrote them. */
  public ArrayList allVersions() throws DatabaseException {
    ArrayList rows = new ArrayList();
    IndexMetadata layout = layout();
    synchronized (store) {
      QueryCursor cursor = (QueryCursor) index().getCursor();
      if (cursor.first()) {
        do {
          rows.add(LobValues.read(store, layout.getColumnTypes(),
                                  (Object[]) layout.toObjects((DataValue[]) cursor.getRecord())));
        } while (cursor.next());
      }
    }
    return rows;
  }

  /** The rows the session sees that meet the condition (all with none). */
  public RowIterator getRows(RowCondition condition) throws DatabaseException {
    if (!hasPrivilege(3))
      throw new ServerException("DSE340", new Object[] {"SELECT", table.getIdentifier()});
    return new VisibleRows(getVisibleRows(condition));
  }

  public ArrayList getVisibleRows(RowCondition condition) throws DatabaseException {
    synchronized (store) {
      ArrayList rows = allVersions();
      for (int i = rows.size() - 1; i >= 0; i--) {
        Object[] row = (Object[]) rows.get(i);
        if (!readable(row) || condition != null && !condition.matches(row))
          rows.remove(i);
      }
      return rows;
    }
  }

  /**
   * The rows the session sees whose value in the column of an index (getColumnIndexes) lies
   * between low and high (each included or not; null: no bound) and that meet the condition, in
   * the order of that value: as getRows gives them, read through the index. Null when the index
   * keeps no B-tree or a bound is not a value of the column's type (the caller reads the table).
   */
  public ArrayList getIndexedRows(String indexName, Object low, boolean lowIncluded, Object high,
                                  boolean highIncluded, RowCondition condition) throws
      DatabaseException {
    if (!hasPrivilege(3))
      throw new ServerException("DSE340", new Object[] {"SELECT", table.getIdentifier()});
    ArrayList indexes = database.getDictionary().getColumnIndexes(table);
    ColumnIndex index = null;
    for (int i = 0; i < indexes.size(); i++)
      if (indexName.equalsIgnoreCase((String) ((Object[]) indexes.get(i))[0]))
        index = (ColumnIndex) ((Object[]) indexes.get(i))[1];
    if (index == null)
      return null;
    IndexMetadata layout = layout();
    DataValue[] bounds = new DataValue[2];
    Object[] given = {low, high};
    for (int i = 0; i < 2; i++) {
      if (given[i] == null)
        continue;
      try {
        bounds[i] = (DataValue) layout.convertValue(index.getColumn(), given[i]);
        if (ExpressionEvaluator.compare(given[i], ByteCodec.decodeObject(
            layout.getColumnTypes()[index.getColumn()], bounds[i].getBytes())) != 0)
          return null;
      }
      catch (DatabaseException | RuntimeException ex) {
        return null;
      }
    }
    synchronized (store) {
      ArrayList positions = index.positions(bounds[0], lowIncluded, bounds[1], highIncluded);
      QueryCursor cursor = (QueryCursor) index().getCursor();
      ArrayList rows = new ArrayList();
      for (int i = 0; i < positions.size(); i++) {
        cursor.moveTo(positions.get(i));
        Object[] row = LobValues.read(store, layout.getColumnTypes(),
                                      (Object[]) layout.toObjects((DataValue[]) cursor.getRecord()));
        if (readable(row) && (condition == null || condition.matches(row)))
          rows.add(row);
      }
      return rows;
    }
  }

  /**
   * The rows whose keys a new version of the row (of that row id) may not take: all other rows
   * that this session has not deleted, committed or written by any session.
   */
  public ArrayList getKeyHolders(Object rowId) throws DatabaseException {
    ArrayList rows = allVersions();
    for (int i = rows.size() - 1; i >= 0; i--) {
      Object[] row = (Object[]) rows.get(i);
      if (row[ROW_ID].equals(rowId) || id(row[INVALID_SESSION_ID]) == session.longValue())
        rows.remove(i);
    }
    return rows;
  }

  // ------------------------------------------------------------------ writing

  private interface RecordAction {
    void apply(QueryCursor cursor, Object[] row, TransactionContext tx) throws DatabaseException;
  }

  /** Runs the action on each stored version that the test picks, in one store transaction. */
  private int onRecords(RecordFilter filter, RecordAction action) throws DatabaseException {
    IndexMetadata layout = layout();
    synchronized (store) {
      QueryCursor cursor = (QueryCursor) index().getCursor();
      TransactionContext tx = store.newRow();
      int done = 0;
      try {
        boolean more = cursor.first();
        while (more) {
          Object[] row = (Object[]) layout.toObjects((DataValue[]) cursor.getRecord());
          if (filter.accept(row)) {
            DataValue[] record = (DataValue[]) cursor.getRecord();
            Object at = cursor.getPosition();
            action.apply(cursor, row, tx);
            indexed(tx, record, at, cursor.getRecord() == null ? null : cursor.getPosition());
            done++;
          }
          more = cursor.next();
        }
        tx.commit();
      }
      catch (DatabaseException ex) {
        tx.release();
        throw ex;
      }
      return done;
    }
  }

  private interface RecordFilter {
    boolean accept(Object[] row);
  }

  private DataValue[] encode(Object[] row) throws DatabaseException {
    int[] all = new int[row.length];
    for (int i = 0; i < all.length; i++)
      all[i] = i;
    return (DataValue[]) layout().convertValues(all, row);
  }

  private static Object plain(Object value) throws DatabaseException {
    return value instanceof ColumnValue ? ((ColumnValue) value).getObject() : value;
  }

  /** Keeps the table's indexes in step with a record written, moved or deleted (ColumnIndex). */
  private void indexed(TransactionContext tx, DataValue[] record, Object from, Object to) throws
      DatabaseException {
    ArrayList indexes = database.getDictionary().getColumnIndexes(table);
    for (int i = 0; i < indexes.size(); i++)
      ((ColumnIndex) ((Object[]) indexes.get(i))[1]).moved(tx, record, from, to);
  }

  private void write(final Object[] row) throws DatabaseException {
    synchronized (store) {
      TransactionContext tx = store.newRow();
      try {
        QueryCursor cursor = (QueryCursor) index().getCursor();
        DataValue[] record = encode(LobValues.write(store, tx, layout().getColumnTypes(),
                                                    row.clone()));
        cursor.insert(tx, record);
        indexed(tx, record, null, cursor.getPosition());
        tx.commit();
      }
      catch (DatabaseException ex) {
        tx.release();
        throw ex;
      }
    }
    changed = true;
  }

  /** Sets column 4 of the current version of the row to the session, unless another holds it. */
  private Object[] invalidate(final Object rowId) throws DatabaseException {
    final Object[][] found = new Object[1][];
    onRecords(new RecordFilter() {
      public boolean accept(Object[] row) {
        return row[ROW_ID].equals(rowId) && visible(row);
      }
    }, new RecordAction() {
      public void apply(QueryCursor cursor, Object[] row, TransactionContext tx) throws
          DatabaseException {
        if (id(row[INVALID_SESSION_ID]) != 0 || database.isHeldByOther(table, rowId, session))
          throw new DatabaseException("DSE879", new Object[] {table.getIdentifier(), rowId});
        found[0] = LobValues.read(store, layout().getColumnTypes(), row.clone());
        row[INVALID_SESSION_ID] = session;
        cursor.update(tx, encode(row));
      }
    });
    if (found[0] == null)
      throw new DatabaseException("DSE879", new Object[] {table.getIdentifier(), rowId});
    changed = true;
    return found[0];
  }

  public Parameters insert(int[] columns, Object[] values) throws DatabaseException {
    Object[] row = new Object[layout().getColumnTypes().length];
    for (int i = 0; i < columns.length; i++)
      row[columns[i]] = plain(values[i]);
    row[ROW_ID] = new Long(database.nextRowId(table));
    row[TRANSACTION_ID] = new Long(database.nextVersion());
    row[INVALID_TRANSACTION_ID] = NONE;
    row[SESSION_ID] = session;
    row[INVALID_SESSION_ID] = NONE;
    write(row);
    writes.add(new Object[] {Boolean.TRUE, row[ROW_ID], row[TRANSACTION_ID], null});
    RowChange change = new RowChange();
    change.add(null, row);
    return change;
  }

  public Parameters update(RowIterator rows, int[] columns, Object[] values) throws
      DatabaseException {
    RowChange change = new RowChange();
    ArrayList targets = rowsOf(rows);
    for (int r = 0; r < targets.size(); r++) {
      Object rowId = ((Object[]) targets.get(r))[ROW_ID];
      Object[] old = invalidate(rowId);
      writes.add(new Object[] {Boolean.FALSE, rowId, old[TRANSACTION_ID], null});
      Object[] row = old.clone();
      for (int i = 0; i < columns.length; i++)
        row[columns[i]] = plain(values[i]);
      row[TRANSACTION_ID] = new Long(database.nextVersion());
      row[SESSION_ID] = session;
      row[INVALID_SESSION_ID] = NONE;
      write(row);
      writes.add(new Object[] {Boolean.TRUE, rowId, row[TRANSACTION_ID], null});
      change.add(old, row);
    }
    return change;
  }

  public Parameters delete(RowIterator rows) throws DatabaseException {
    RowChange change = new RowChange();
    ArrayList targets = rowsOf(rows);
    for (int r = 0; r < targets.size(); r++) {
      Object rowId = ((Object[]) targets.get(r))[ROW_ID];
      Object[] old = invalidate(rowId);
      change.add(old, null);
      writes.add(new Object[] {Boolean.FALSE, rowId, old[TRANSACTION_ID], null});
    }
    return change;
  }

  /** The rows an iterator gives, read all before any is changed. */
  private static ArrayList rowsOf(RowIterator rows) throws DatabaseException {
    ArrayList list = new ArrayList();
    if (rows.seekFirst()) {
      do {
        list.add(rows.getRow());
      } while (rows.moveNext());
    }
    return list;
  }

  public Parameters insertForTrigger(int[] columns, Object[] values) throws DatabaseException {
    return insert(columns, values);
  }

  public Parameters updateForTrigger(RowIterator rows, int[] columns, Object[] values) throws
      DatabaseException {
    return update(rows, columns, values);
  }

  public Parameters deleteForTrigger(RowIterator rows) throws DatabaseException {
    return delete(rows);
  }

  /** The row as of a date: the dated writes keep no history of their own, they write the row. */
  public Parameters insertVersion(int[] columns, Object[] values, Date date) throws
      DatabaseException {
    return insert(columns, values);
  }

  public Parameters updateVersion(RowIterator rows, int[] columns, Object[] values, Date date) throws
      DatabaseException {
    return update(rows, columns, values);
  }

  public Parameters deleteVersion(RowIterator rows, Date date) throws DatabaseException {
    return delete(rows);
  }

  public RowIterator executeQuery(Query query, DatabaseSession2 session) throws DatabaseException {
    return getRows(null);
  }

  public RowIterator prepareQuery(Query query, DatabaseSession2 session) throws DatabaseException {
    return getRows(null);
  }

  public RowIterator executeUpdate(Query query, IndexInfo index) throws DatabaseException {
    return getRows(null);
  }

  // ------------------------------------------------------------------ ends

  /** A statement begins: what it writes can be undone alone. */
  public void markStatement() {
    statementStart = writes.size();
  }

  /** Undoes the writes of the running statement, last first. */
  public void undoStatement() throws DatabaseException {
    undoTo(statementStart);
  }

  /** The mark of the writes so far, to undo those after it (undoTo). */
  public int getMark() {
    return writes.size();
  }

  /** The table's row-change listeners were told of the rows (old and new versions) written. */
  public void told(Parameters rows) {
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[][] versions = {rows.getOldRow(r), rows.getNewRow(r)};
      for (int v = 0; v < 2; v++) {
        for (int i = writes.size() - 1; versions[v] != null && i >= 0; i--) {
          Object[] write = (Object[]) writes.get(i);
          if (write[0] == Boolean.valueOf(v == 1) && write[1].equals(versions[v][ROW_ID]) &&
              write[2].equals(versions[v][TRANSACTION_ID])) {
            write[3] = Boolean.TRUE;
            break;
          }
        }
      }
    }
  }

  /**
   * Undoes the writes of the transaction after the mark, last first, and tells the table's
   * row-change listeners of the rows the session sees no more or again (as a rollback does), of
   * the writes they were told of alone.
   */
  public void undoTo(int mark) throws DatabaseException {
    LinkedHashMap taken = new LinkedHashMap();
    for (int i = writes.size() - 1; i >= mark; i--) {
      Object[] write = (Object[]) writes.get(i);
      final Object rowId = write[1], version = write[2];
      final boolean last = write[3] != null && !taken.containsKey(rowId);
      if (last)
        taken.put(rowId, new Object[2][]);
      final Object[][] change = write[3] == null ? new Object[2][] : (Object[][]) taken.get(rowId);
      if (write[0] == Boolean.TRUE) {
        onRecords(new RecordFilter() {
          public boolean accept(Object[] row) {
            return row[ROW_ID].equals(rowId) && version.equals(row[TRANSACTION_ID]) &&
                id(row[SESSION_ID]) == session.longValue();
          }
        }, new RecordAction() {
          public void apply(QueryCursor cursor, Object[] row, TransactionContext tx) throws
              DatabaseException {
            if (last)
              change[0] = LobValues.read(store, layout().getColumnTypes(), row.clone());
            change[1] = null;
            cursor.delete(tx);
          }
        });
      }
      else {
        onRecords(new RecordFilter() {
          public boolean accept(Object[] row) {
            return row[ROW_ID].equals(rowId) && version.equals(row[TRANSACTION_ID]) &&
                id(row[INVALID_SESSION_ID]) == session.longValue();
          }
        }, new RecordAction() {
          public void apply(QueryCursor cursor, Object[] row, TransactionContext tx) throws
              DatabaseException {
            row[INVALID_SESSION_ID] = NONE;
            cursor.update(tx, encode(row));
            change[1] = LobValues.read(store, layout().getColumnTypes(), row.clone());
          }
        });
      }
    }
    writes.subList(Math.min(mark, writes.size()), writes.size()).clear();
    statementStart = Math.min(statementStart, writes.size());
    RowChange rows = new RowChange();
    for (Iterator it = taken.values().iterator(); it.hasNext(); ) {
      Object[][] row = (Object[][]) it.next();
      if (row[0] != null || row[1] != null)
        rows.add(row[0], row[1]);
    }
    TableEvents.tell(database.getDictionary(), table, rows, session.toString(), null, false);
  }

  /**
   * Makes the session's rows everyone's and drops those it deleted; tellEnded then tells the
   * table's row-change listeners of the rows the others now see (EventCallback.notifyCommit).
   */
  public void commit() throws DatabaseException {
    end(true);
  }

  /**
   * Drops the session's rows and gives back those it deleted; tellEnded then tells the table's
   * row-change listeners of the rows the session sees no more or again (as of a statement).
   */
  public void rollback() throws DatabaseException {
    end(false);
  }

  /** Drops the versions the sessions of an earlier run left pending, as their rollbacks would. */
  public void dropPending() throws DatabaseException {
    onRecords(new RecordFilter() {
      public boolean accept(Object[] row) {
        return id(row[SESSION_ID]) != 0 || id(row[INVALID_SESSION_ID]) != 0;
      }
    }, new RecordAction() {
      public void apply(QueryCursor cursor, Object[] row, TransactionContext tx) throws
          DatabaseException {
        if (id(row[SESSION_ID]) != 0)
          cursor.delete(tx);
        else {
          row[INVALID_SESSION_ID] = NONE;
          cursor.update(tx, encode(row));
        }
      }
    });
  }

  /** The rows the last commit or rollback ended and the kind of end, until tellEnded. */
  private Object[] ended;

  private void end(final boolean commit) throws DatabaseException {
    writes.clear();
    statementStart = 0;
    database.releaseReads(session);
    if (!changed || getDropTableRecord().isDropped())
      return;
    final long own = session.longValue();
    final LinkedHashMap endedRows = new LinkedHashMap();
    onRecords(new RecordFilter() {
      public boolean accept(Object[] row) {
        return id(row[SESSION_ID]) == own || id(row[INVALID_SESSION_ID]) == own;
      }
    }, new RecordAction() {
      public void apply(QueryCursor cursor, Object[] row, TransactionContext tx) throws
          DatabaseException {
        boolean mine = id(row[SESSION_ID]) == own, gone = id(row[INVALID_SESSION_ID]) == own;
        if (mine != gone) {
          if (!endedRows.containsKey(row[ROW_ID]))
            endedRows.put(row[ROW_ID], new Object[2][]);
          ((Object[][]) endedRows.get(row[ROW_ID]))[gone == commit ? 0 : 1] =
              LobValues.read(store, layout().getColumnTypes(), row.clone());
        }
        if (commit ? gone : mine)
          cursor.delete(tx);
        else {
          if (mine)
            row[SESSION_ID] = NONE;
          if (gone)
            row[INVALID_SESSION_ID] = NONE;
          cursor.update(tx, encode(row));
        }
      }
    });
    changed = false;
    RowChange rows = new RowChange();
    for (Iterator it = endedRows.values().iterator(); it.hasNext(); ) {
      Object[][] row = (Object[][]) it.next();
      rows.add(row[0], row[1]);
    }
    ended = new Object[] {rows, Boolean.valueOf(commit)};
  }

  /**
   * Tells the table's row-change listeners of the rows the last commit or rollback ended; the
   * session calls it once it holds no lock of its own, since listeners of other sessions read
   * through those sessions.
   */
  public void tellEnded() throws DatabaseException {
    Object[] rows = ended;
    ended = null;
    if (rows != null)
      TableEvents.tell(database.getDictionary(), table, (RowChange) rows[0], session.toString(), null,
                       ((Boolean) rows[1]).booleanValue());
  }
}
