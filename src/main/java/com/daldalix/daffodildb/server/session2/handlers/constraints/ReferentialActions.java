package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.daffodildb.server.constraint.RowActionGroup;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.datadictionarysystem.TableCatalog;
import com.daldalix.daffodildb.server.datadictionarysystem.TableInfo;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.RowChange;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.query.expression.TableCondition;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.WeakHashMap;

/**
 * What the foreign keys that refer to a table do to their rows when a referenced row of it changes
 * its key or goes: CASCADE changes or deletes them as well, SET NULL and SET DEFAULT set their key
 * to nulls or to its defaults, RESTRICT and NO ACTION refuse the change while one refers to it
 * (DSE1290). The actions are the constraint.RowActionGroup of the keys (one RowActionHandler each)
 * that the statement's session keeps, run for each row the statement changed; the referring rows are
 * changed through their table's own row operations, so their constraints, triggers and references
 * are kept in turn.
 */
public class ReferentialActions {

  private CatalogDictionary dictionary;
  private QualifiedIdentifier table;
  /** Per session: {the names of the keys, their RowActionGroup}, weakly (it holds the session). */
  private WeakHashMap groups = new WeakHashMap();

  public ReferentialActions(CatalogDictionary dictionary, QualifiedIdentifier table) {
    this.dictionary = dictionary;
    this.table = table;
  }

  /** The rows the context's parameters hold were updated in the columns, or deleted (null). */
  public void rowsChanged(SessionContext context, int[] columns) throws DatabaseException {
    DatabaseSession2 session = context.getDatabaseSession();
    RowActionGroup actions = actions(session);
    Parameters rows = context.getParameters();
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[] before = rows.getOldRow(r), after = rows.getNewRow(r);
      RowChange one = new RowChange();
      one.add(before, after);
      SessionContext row = session.getSessionContext();
      row.setUniqueKeys(context.getConstraintChecker());
      row.setParameters(one);
      if (after == null)
        actions.executeAll(session, row);
      else
        actions.executeForKeys(changed(columns, before, after), session, row);
    }
  }

  /**
   * The session's actions, kept while the keys referring to the table stay those they were made
   * for (a key added or dropped since makes them anew).
   */
  private synchronized RowActionGroup actions(DatabaseSession2 session) throws DatabaseException {
    ConstraintDefinition[] keys = dictionary.getReferencingKeys(table);
    String names = "";
    for (int i = 0; i < keys.length; i++)
      names += keys[i].getConstraintName().getIdentifier() + ";";
    WeakReference held = (WeakReference) groups.get(session);
    Object[] kept = held == null ? null : (Object[]) held.get();
    if (kept == null || !kept[0].equals(names)) {
      kept = new Object[] {names, new RowActionGroup(new Referring(keys, session), dictionary,
                                                     table, true)};
      groups.put(session, new WeakReference(kept));
    }
    return (RowActionGroup) kept[1];
  }

  /** The columns whose value the update changed. */
  private static int[] changed(int[] columns, Object[] before, Object[] after) {
    int count = 0;
    int[] changed = new int[columns.length];
    for (int i = 0; i < columns.length; i++)
      if (!java.util.Objects.equals(before[columns[i]], after[columns[i]]))
        changed[count++] = columns[i];
    return java.util.Arrays.copyOf(changed, count);
  }

  /** The foreign keys referring to the table, for a session. */
  private class Referring implements TableCatalog {
    private ConstraintDefinition[] keys;
    private DatabaseSession2 session;

    Referring(ConstraintDefinition[] keys, DatabaseSession2 session) {
      this.keys = keys;
      this.session = session;
    }

    public TableInfo[] getTables() {
      TableInfo[] tables = new TableInfo[keys.length];
      for (int i = 0; i < keys.length; i++)
        tables[i] = new ReferringKey(keys[i], session);
      return tables;
    }

    /** Every key: each handler runs only for the columns of its own key. */
    public TableInfo[] getTables(int[] columns) {
      return getTables();
    }
  }

  /**
   * A foreign key seen from the table it refers to: the referenced row's key is read at the key's
   * index table columns (ConstraintDefinition.getColumnIndexes), the referring rows are looked up
   * and changed at its own columns (getColumnPositions).
   */
  private class ReferringKey implements TableInfo {
    private ConstraintDefinition key;
    private DatabaseSession2 session;

    ReferringKey(ConstraintDefinition key, DatabaseSession2 session) {
      this.key = key;
      this.session = session;
    }

    public String getName() {
      return key.getConstraintName().getIdentifier();
    }

    public BitSet getChangedColumns() {
      BitSet columns = new BitSet();
      for (int i = 0; i < key.getColumnIndexes().length; i++)
        columns.set(key.getColumnIndexes()[i]);
      return columns;
    }

    public int[] getColumnPositions() {
      return key.getColumnIndexes();
    }

    public int[] getColumnIndexes() {
      return key.getColumnPositions();
    }

    public int getTableType() {
      return key.getIndexType();
    }

    public QualifiedIdentifier getIndexInfo() {
      return key.getTableIdentifier();
    }

    public QualifiedIdentifier getIndexName() {
      return key.getConstraintName();
    }

    public QualifiedIdentifier getOwner() {
      return key.getTableIdentifier();
    }

    public ArrayList getIndexes() {
      ArrayList tables = new ArrayList();
      tables.add(key.getTableIdentifier());
      return tables;
    }

    public int getOperationType() {
      return action(key.getDeleteRule());
    }

    public int getColumnOperationType() {
      return action(key.getUpdateRule());
    }

    /**
     * NO ACTION is refused at once as RESTRICT is: the rows are not checked again when the
     * statement ends.
     */
    private int action(String rule) {
      rule = String.valueOf(rule).toUpperCase();
      return rule.equals("CASCADE") ? CASCADE : rule.equals("SET NULL") ? SET_NULL :
          rule.equals("SET DEFAULT") ? SET_DEFAULT : RESTRICT;
    }

    public ConditionExpression getKeyCondition(boolean all) throws DatabaseException {
      return getConditionFor(key.getColumnPositions());
    }

    public ConditionExpression getConditionFor(int[] columns) throws DatabaseException {
      QualifiedIdentifier owner = key.getTableIdentifier();
      String[] names = dictionary.getColumnMetadata(owner, true).getColumnNames();
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < columns.length; i++)
        text.append(i == 0 ? "" : " and ").append(names[columns[i]]).append(" = ?");
      return TableCondition.parse(session, owner, text.toString());
    }
  }
}
