package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.Session;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.datasystem.storage.ArrayRowSet;
import com.daldalix.daffodildb.server.infoschema.SystemTableDefinitions;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.session.transaction.DbSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.trigger.TriggerCache;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.ddl.descriptor.TriggerDescriptor;
import com.daldalix.daffodildb.server.sql99.fulltext.FullTextIndex;
import com.daldalix.daffodildb.server.sql99.ddl.helper.RowEvaluation;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TriggerStatement;
import com.daldalix.daffodildb.server.cache.ColumnSet;
import com.daldalix.daffodildb.server.storage.ColumnIndex;
import com.daldalix.daffodildb.server.storage.TableColumns;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.GeneralConstants;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.trigger.TriggerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The data dictionary of one database, read from and written to the system tables of its data
 * file (the layouts of SystemTableDefinitions): TABLES lists every table, COLUMNS its columns and
 * DATA_TYPE_DESCRIPTOR their types. It is also the DbSession through which SystemIndexCreator
 * makes the indexes of a new database.
 */
public class CatalogDictionary implements DataDictionary, DbSession {

  public static final String SYSTEM_TABLE = "SYSTEM TABLE";
  public static final String BASE_TABLE = "BASE TABLE";
  public static final String VIEW = "VIEW";

  private TableStore store;
  private String databaseName;
  private TransactionContext transaction;
  private HashMap columns = new HashMap();
  private HashMap rowIds = new HashMap();
  /** The key constraints of the database (ConstraintDefinition), read on first use. */
  private ArrayList constraints = new ArrayList();
  /** The clauses of the check constraints as read from their text, by constraint name. */
  private HashMap checks = new HashMap();
  /** The action statements of the triggers (read from their text), by trigger name. */
  private HashMap triggerActions = new HashMap();
  /** The B-trees of the indexes of each table (getColumnIndexes), opened on first use. */
  private HashMap indexTrees = new HashMap();
  /** The tables the dictionary transaction made anew (rebuild): {layout, rows} before, by table. */
  private HashMap rebuilt = new HashMap();
  private TriggerCache beforeTriggers = new TriggerCache();
  private TriggerCache afterTriggers = new TriggerCache();
  /** The row-change listeners of each table (trigger.TriggerManager), while the database is open. */
  private HashMap rowListeners = new HashMap();

  public CatalogDictionary(TableStore store, String databaseName) {
    this.store = store;
    this.databaseName = databaseName;
  }

  public TableStore getStore() {
    return store;
  }

  /**
   * Makes the system tables of a new database, describes each of them in TABLES and COLUMNS, and
   * makes their indexes.
   */
  public static void create(TableStore store, String databaseName) throws DatabaseException {
    ArrayList definitions = SystemTableDefinitions.getAllTableDefinitions();
    // INDEXES is the store's own directory (CatalogConstants.INDEX_INFO), which it has already
    for (int i = definitions.size() - 1; i >= 0; i--) {
      if (exists(store, (QualifiedIdentifier) ((Object[]) definitions.get(i))[0]))
        definitions.remove(i);
    }
    ArrayList layouts = new ArrayList();
    for (int i = 0; i < definitions.size(); i++) {
      Object[] definition = (Object[]) definitions.get(i);
      Object[][] rows = ((ArrayRowSet) definition[1]).getRows();
      String[] names = new String[rows.length];
      int[] types = new int[rows.length];
      int[] sizes = new int[rows.length];
      for (int j = 0; j < rows.length; j++) {
        names[j] = (String) rows[j][0];
        types[j] = ((Number) rows[j][1]).intValue();
        sizes[j] = ((Number) rows[j][2]).intValue();
      }
      store.register((QualifiedIdentifier) definition[0], new TableColumns(names, types,
          storedSizes(types, sizes), null));
      layouts.add(new Object[] {definition[0], names, types, sizes});
    }
    // TABLES, COLUMNS and DATA_TYPE_DESCRIPTOR are among them: each table is described once all are made
    CatalogDictionary dictionary = new CatalogDictionary(store, databaseName);
    dictionary.begin();
    try {
      for (int i = 0; i < layouts.size(); i++) {
        Object[] layout = (Object[]) layouts.get(i);
        dictionary.describeTable((QualifiedIdentifier) layout[0], SYSTEM_TABLE, (String[]) layout[1],
                                 (int[]) layout[2], (int[]) layout[3]);
      }
      dictionary.end();
    }
    catch (DatabaseException ex) {
      dictionary.rollback();
      throw ex;
    }
    SystemIndexCreator.createSystemIndexes(dictionary);
  }

  /** Variable-size text keeps size 0 in the store; the declared length stays in the dictionary. */
  static int[] storedSizes(int[] types, int[] sizes) {
    int[] stored = new int[types.length];
    for (int i = 0; i < types.length; i++)
      stored[i] = types[i] == Datatype.VARCHAR || types[i] == Datatype.CHARACTERVARYING ? 0 : sizes[i];
    return stored;
  }

  /**
   * Writes the rows of TABLES, COLUMNS and DATA_TYPE_DESCRIPTOR that describe a table, inside the
   * dictionary transaction.
   */
  public void describeTable(QualifiedIdentifier table, String tableType, String[] names,
                            int[] types, int[] sizes) throws DatabaseException {
    insert(CatalogConstants.TABLES, new String[] {"table_catalog", "table_schema", "table_name",
           "table_type"}, new Object[] {table.catalog, table.schema, table.name, tableType});
    for (int i = 0; i < names.length; i++)
      describeColumn(table, i, names[i], types[i], sizes[i]);
    columns.remove(table);
  }

  private void describeColumn(QualifiedIdentifier table, int i, String name, int type, int size)
      throws DatabaseException {
    String dtd = table.getIdentifier() + "." + name;
    insert(CatalogConstants.COLUMNS, new String[] {"table_catalog", "table_schema", "table_name",
           "column_name", "ordinal_position", "dtd_identifier", "is_Nullable"}, new Object[] {
           table.catalog, table.schema, table.name, name, new Integer(i), dtd,
           i < GeneralConstants.SYSTEM_FIELD_NAMES.length ? "NO" : "YES"});
    insert(CatalogConstants.DATA_TYPE_DESCRIPTOR, new String[] {"object_catalog",
           "object_schema", "object_name", "object_type", "dtd_identifier", "data_Type",
           "character_maximum_length"}, new Object[] {table.catalog, table.schema, table.name,
           "TABLE", dtd, Datatype.getTypeName(type), new Integer(size)});
  }

  /**
   * Adds a column after the others: its description (with its default text, which may be null),
   * and the table's store made anew with its rows, which get the column's default.
   */
  public void addColumn(QualifiedIdentifier table, String name, int type, int size,
                        String defaultText) throws DatabaseException {
    CatalogColumns old = (CatalogColumns) getColumnMetadata(table, true);
    int count = old.getColumnCount();
    if (old.getColumnIndex(name) != -1)
      throw new DatabaseException("DSE314", new Object[] {name});
    describeColumn(table, count, name, type, size);
    if (defaultText != null)
      update(CatalogConstants.COLUMNS, new String[] {"table_catalog", "table_schema",
             "table_name", "column_name"}, new Object[] {table.catalog, table.schema, table.name,
             name}, "column_default", defaultText);
    columns.remove(table);
    CatalogColumns added = (CatalogColumns) getColumnMetadata(table, true);
    Object fill = ((Object[]) added.applyDefaults(new int[0], new Object[0], null)[1])[count - GeneralConstants.SYSTEM_FIELD_NAMES.length];
    int[] from = new int[count + 1];
    for (int i = 0; i < count; i++)
      from[i] = i;
    from[count] = -1;
    rebuild(table, added, from, fill);
  }

  /** Drops a column: its description, and the table's store made anew with the rest. */
  public void dropColumn(QualifiedIdentifier table, String name) throws DatabaseException {
    CatalogColumns old = (CatalogColumns) getColumnMetadata(table, true);
    int at = old.getColumnIndex(name);
    if (at < GeneralConstants.SYSTEM_FIELD_NAMES.length)
      throw new DatabaseException("DSE255", new Object[] {name});
    String[] key = {"table_catalog", "table_schema", "table_name", "column_name"};
    delete(CatalogConstants.COLUMNS, key, new Object[] {table.catalog, table.schema, table.name,
           name});
    delete(CatalogConstants.DATA_TYPE_DESCRIPTOR, new String[] {"dtd_identifier"},
           new Object[] {table.getIdentifier() + "." + old.getColumnNames()[at]});
    String[] names = old.getColumnNames();
    int[] from = new int[names.length - 1];
    for (int i = 0, j = 0; i < names.length; i++) {
      if (i == at)
        continue;
      if (i > at)
        update(CatalogConstants.COLUMNS, key, new Object[] {table.catalog, table.schema,
               table.name, names[i]}, "ordinal_position", new Integer(j));
      from[j++] = i;
    }
    columns.remove(table);
    constraints.clear();
    checks.clear();
    rebuild(table, (CatalogColumns) getColumnMetadata(table, true), from, null);
  }

  /**
   * Makes the store of a table anew in its new layout and writes its rows (every version) into
   * it: column i of a new row is column from[i] of the old one, fill where from[i] is -1.
   */
  private void rebuild(QualifiedIdentifier table, CatalogColumns layout, int[] from, Object fill)
      throws DatabaseException {
    ArrayList rows = select(table, new String[0], new Object[0]);
    if (!rebuilt.containsKey(table))
      rebuilt.put(table, new Object[] {((TableIndex) store.locate(table)).getMetadata(), rows});
    store.drop(table);
    store.register(table, new TableColumns(layout.getColumnNames(), layout.getColumnTypes(),
                                           storedSizes(layout.getColumnTypes(),
                                           layout.getColumnSizes()), null));
    refill(table, rows, from, fill);
  }

  /**
   * Writes rows into the table's store (column i of a new row is column from[i] of the old one,
   * fill where from[i] is -1) in the dictionary transaction, and makes its index trees anew.
   */
  private void refill(QualifiedIdentifier table, ArrayList rows, int[] from, Object fill)
      throws DatabaseException {
    begin();
    TableIndex index = (TableIndex) store.locate(table);
    int[] all = new int[from.length];
    for (int i = 0; i < all.length; i++)
      all[i] = i;
    for (int r = 0; r < rows.size(); r++) {
      Object[] row = (Object[]) rows.get(r), made = new Object[from.length];
      for (int i = 0; i < from.length; i++)
        made[i] = from[i] == -1 ? fill : row[from[i]];
      ((QueryCursor) index.getCursor()).insert(transaction,
          (DataValue[]) index.getMetadata().convertValues(all, made));
    }
    makeIndexTrees(table, null);
  }

  /**
   * Makes a base table: registers it in the store with the system columns (rowId ...
   * invalidSessionId, longs) before the user columns, and describes it in TABLES, COLUMNS (with the
   * column defaults, whose text may be null) and DATA_TYPE_DESCRIPTOR, in the dictionary
   * transaction. Its constraints are added after (addKey, addForeignKey, addCheck).
   */
  public void createTable(QualifiedIdentifier table, String[] names, int[] types, int[] sizes,
                          String[] defaults) throws DatabaseException {
    int system = GeneralConstants.SYSTEM_FIELD_NAMES.length;
    String[] allNames = new String[system + names.length];
    int[] allTypes = new int[allNames.length];
    int[] allSizes = new int[allNames.length];
    for (int i = 0; i < system; i++) {
      allNames[i] = GeneralConstants.SYSTEM_FIELD_NAMES[i];
      allTypes[i] = Datatype.LONG;
      allSizes[i] = Datatype.LONGSIZE;
    }
    System.arraycopy(names, 0, allNames, system, names.length);
    System.arraycopy(types, 0, allTypes, system, types.length);
    System.arraycopy(sizes, 0, allSizes, system, sizes.length);
    store.register(table, new TableColumns(allNames, allTypes, storedSizes(allTypes, allSizes), null));
    describeTable(table, BASE_TABLE, allNames, allTypes, allSizes);
    for (int i = 0; defaults != null && i < defaults.length; i++) {
      if (defaults[i] != null)
        update(CatalogConstants.COLUMNS, new String[] {"table_catalog", "table_schema",
               "table_name", "column_name"}, new Object[] {table.catalog, table.schema, table.name,
               names[i]}, "column_default", defaults[i]);
    }
  }

  /**
   * Drops a table: its description (TABLES, COLUMNS, DATA_TYPE_DESCRIPTOR), its constraints,
   * triggers, privileges and indexes, in the dictionary transaction, and its store and the stores
   * of its indexes.
   */
  public void dropTable(QualifiedIdentifier table) throws DatabaseException {
    getColumnMetadata(table, true);
    String[] tableColumns = {"table_catalog", "table_schema", "table_name"};
    Object[] name = {table.catalog, table.schema, table.name};
    String[] constraint = {"constraint_catalog", "constraint_schema", "constraint_name"};
    int at = metadata(CatalogConstants.TABLE_CONSTRAINTS).getColumnIndex("constraint_name");
    ArrayList rows = select(CatalogConstants.TABLE_CONSTRAINTS, tableColumns, name);
    for (int i = 0; i < rows.size(); i++) {
      Object[] key = {table.catalog, table.schema, ((Object[]) rows.get(i))[at]};
      delete(CatalogConstants.KEY_COLUMN_USAGE, constraint, key);
      delete(CatalogConstants.REFERENTIAL_CONSTRAINTS, constraint, key);
      delete(CatalogConstants.CHECK_CONSTRAINTS, constraint, key);
      delete(CatalogConstants.CHECK_TABLE_USAGE, constraint, key);
      delete(CatalogConstants.CHECK_COLUMN_USAGE, constraint, key);
      checks.remove(new QualifiedIdentifier(table.catalog, table.schema, (String) key[2]));
    }
    delete(CatalogConstants.TABLE_CONSTRAINTS, tableColumns, name);
    String[] event = {"event_object_catalog", "event_object_schema", "event_object_table"};
    delete(CatalogConstants.TRIGGERS, event, name);
    delete(CatalogConstants.TRIGGERED_UPDATE_COLUMNS, event, name);
    delete(CatalogConstants.COLUMN_PRIVILEGES, tableColumns, name);
    ArrayList indexes = getIndexes(table);
    for (int i = 0; i < indexes.size(); i++)
      dropIndex(table, (String) indexes.get(i));
    ArrayList fullText = select(CatalogConstants.FULL_TEXT_INDEX_INFO, tableColumns, name);
    for (int i = 0; i < fullText.size(); i++) {
      String index = (String) ((Object[]) fullText.get(i))[GeneralConstants.SYSTEM_FIELD_NAMES.length + 3];
      dropTable(FullTextIndex.keywordTable(table, index));
      dropTable(FullTextIndex.locationTable(table, index));
    }
    delete(CatalogConstants.FULL_TEXT_INDEX_INFO, tableColumns, name);
    delete(CatalogConstants.FULL_TEXT_INDEX_COLUMNS, tableColumns, name);
    delete(CatalogConstants.TABLES, tableColumns, name);
    delete(CatalogConstants.COLUMNS, tableColumns, name);
    delete(CatalogConstants.DATA_TYPE_DESCRIPTOR, new String[] {"object_catalog", "object_schema",
           "object_name"}, name);
    store.drop(table);
    constraints.clear();
    indexTrees.remove(table);
    beforeTriggers.invalidate(table);
    afterTriggers.invalidate(table);
  }

  // ------------------------------------------------------------------ constraints

  private void addConstraint(QualifiedIdentifier table, String name, String[] columns, String type)
      throws DatabaseException {
    insert(CatalogConstants.TABLE_CONSTRAINTS, new String[] {"constraint_catalog",
           "constraint_schema", "constraint_name", "constraint_type", "table_catalog",
           "table_schema", "table_name"}, new Object[] {table.catalog, table.schema, name, type,
           table.catalog, table.schema, table.name});
    for (int i = 0; columns != null && i < columns.length; i++)
      insert(CatalogConstants.KEY_COLUMN_USAGE, new String[] {"constraint_catalog",
             "constraint_schema", "constraint_name", "table_catalog", "table_schema", "table_name",
             "column_name"}, new Object[] {table.catalog, table.schema, name, table.catalog,
             table.schema, table.name, columns[i]});
    constraints.clear();
  }

  /**
   * Records a primary key (whose columns become NOT NULL) or a unique key, in the dictionary
   * transaction.
   */
  public void addKey(QualifiedIdentifier table, String name, String[] columns, boolean primary) throws
      DatabaseException {
    addConstraint(table, name, columns, primary ? "PRIMARY KEY" : "UNIQUE");
    for (int i = 0; primary && i < columns.length; i++)
      update(CatalogConstants.COLUMNS, new String[] {"table_catalog", "table_schema",
             "table_name", "column_name"}, new Object[] {table.catalog, table.schema, table.name,
             columns[i]}, "is_Nullable", "NO");
  }

  /**
   * Records a foreign key of the columns to the key of another table (by that key's constraint
   * name), with what a change (updateRule) or delete (deleteRule) of a referenced row does to the
   * referring rows: CASCADE, SET NULL, SET DEFAULT, RESTRICT or NO ACTION.
   */
  public void addForeignKey(QualifiedIdentifier table, String name, String[] columns,
                            QualifiedIdentifier referencedKey, String updateRule,
                            String deleteRule) throws DatabaseException {
    addConstraint(table, name, columns, "FOREIGN KEY");
    insert(CatalogConstants.REFERENTIAL_CONSTRAINTS, new String[] {"constraint_catalog",
           "constraint_schema", "constraint_name", "unique_constraint_catalog",
           "unique_constraint_schema", "unique_constraint_name", "match_option", "update_rule",
           "delete_rule"}, new Object[] {table.catalog, table.schema, name, referencedKey.catalog,
           referencedKey.schema, referencedKey.name, "SIMPLE", updateRule, deleteRule});
  }

  /**
   * Records a check constraint with its clause, a search condition on the table's columns (text),
   * which is what the rows are checked against (getChecks).
   */
  public void addCheck(QualifiedIdentifier table, String name, String clause) throws
      DatabaseException {
    addConstraint(table, name, null, "CHECK");
    insert(CatalogConstants.CHECK_CONSTRAINTS, new String[] {"constraint_catalog",
           "constraint_schema", "constraint_name", "check_clause"}, new Object[] {table.catalog,
           table.schema, name, clause});
    checks.remove(new QualifiedIdentifier(table.catalog, table.schema, name));
  }

  /**
   * Records a column of another table that the clause of a check constraint reads
   * (CHECK_COLUMN_USAGE, and its table in CHECK_TABLE_USAGE): the check rests on the REFERENCES
   * privilege on it.
   */
  public void addCheckUsage(QualifiedIdentifier constraint, QualifiedIdentifier table,
                            String column) throws DatabaseException {
    String[] names = {"constraint_catalog", "constraint_schema", "constraint_name",
        "table_catalog", "table_schema", "table_name", "column_name"};
    Object[] values = {constraint.catalog, constraint.schema, constraint.name, table.catalog,
        table.schema, table.name, column};
    if (select(CatalogConstants.CHECK_TABLE_USAGE, Arrays.copyOf(names, 6),
               Arrays.copyOf(values, 6)).isEmpty())
      insert(CatalogConstants.CHECK_TABLE_USAGE, Arrays.copyOf(names, 6),
             Arrays.copyOf(values, 6));
    if (select(CatalogConstants.CHECK_COLUMN_USAGE, names, values).isEmpty())
      insert(CatalogConstants.CHECK_COLUMN_USAGE, names, values);
  }

  /** Whether a check constraint of the table has the clause, as recorded (case ignored). */
  boolean hasCheck(QualifiedIdentifier table, String clause) throws DatabaseException {
    int name = metadata(CatalogConstants.TABLE_CONSTRAINTS).getColumnIndex("constraint_name");
    ArrayList rows = select(CatalogConstants.TABLE_CONSTRAINTS, new String[] {"table_catalog",
        "table_schema", "table_name", "constraint_type"}, new Object[] {table.catalog,
        table.schema, table.name, "CHECK"});
    for (int i = 0; i < rows.size(); i++)
      if (!select(CatalogConstants.CHECK_CONSTRAINTS, new String[] {"constraint_catalog",
          "constraint_schema", "constraint_name", "check_clause"}, new Object[] {table.catalog,
          table.schema, ((Object[]) rows.get(i))[name], clause}).isEmpty())
        return true;
    return false;
  }

  /** Drops a constraint of a table (DSE959 for a name it has not). */
  public void dropConstraint(QualifiedIdentifier table, String name) throws DatabaseException {
    String[] constraint = {"constraint_catalog", "constraint_schema", "constraint_name"};
    Object[] key = {table.catalog, table.schema, name};
    if (delete(CatalogConstants.TABLE_CONSTRAINTS, constraint, key) == 0)
      throw new DatabaseException("DSE959", new Object[] {name});
    delete(CatalogConstants.KEY_COLUMN_USAGE, constraint, key);
    delete(CatalogConstants.REFERENTIAL_CONSTRAINTS, constraint, key);
    delete(CatalogConstants.CHECK_CONSTRAINTS, constraint, key);
    delete(CatalogConstants.CHECK_TABLE_USAGE, constraint, key);
    delete(CatalogConstants.CHECK_COLUMN_USAGE, constraint, key);
    checks.remove(new QualifiedIdentifier(table.catalog, table.schema, name));
    constraints.clear();
  }

  /**
   * The check constraints of a table as the rows a session writes must meet them, by constraint
   * name: their clauses are read from CHECK_CONSTRAINTS once.
   */
  public HashMap getChecks(QualifiedIdentifier table, DatabaseSession2 session) throws
      DatabaseException {
    HashMap found = new HashMap();
    ArrayList rows = select(CatalogConstants.TABLE_CONSTRAINTS, new String[] {"table_catalog",
        "table_schema", "table_name"}, new Object[] {table.catalog, table.schema, table.name});
    int name = metadata(CatalogConstants.TABLE_CONSTRAINTS).getColumnIndex("constraint_name");
    int clause = metadata(CatalogConstants.CHECK_CONSTRAINTS).getColumnIndex("check_clause");
    for (int i = 0; i < rows.size(); i++) {
      QualifiedIdentifier id = new QualifiedIdentifier(table.catalog, table.schema,
          (String) ((Object[]) rows.get(i))[name]);
      Object condition = checks.get(id);
      if (condition == null) {
        ArrayList check = select(CatalogConstants.CHECK_CONSTRAINTS, new String[] {
            "constraint_catalog", "constraint_schema", "constraint_name"}, new Object[] {
            id.catalog, id.schema, id.name});
        if (check.isEmpty())
          continue;
        condition = RowEvaluation.checkClause(session, table, (String) ((Object[]) check.get(0))[clause]);
        checks.put(id, condition);
      }
      found.put(id.getIdentifier(), RowEvaluation.check(session, condition));
    }
    return found;
  }

  // ------------------------------------------------------------------ privileges

  /** The privileges by the numbers the row layer asks for them (TablePrivileges). */
  public static final String[] PRIVILEGES = {"INSERT", "UPDATE", "DELETE", "SELECT",
      "REFERENCES", "TRIGGER"};

  private static final String[] PRIVILEGE_COLUMNS = {"grantor", "grantee", "table_catalog",
      "table_schema", "table_name", "column_name", "privilege_type", "is_grantable"};

  /** Records a privilege (on a column, or the table with a null column) in COLUMN_PRIVILEGES. */
  public void grantPrivilege(String grantor, String grantee, QualifiedIdentifier table,
                             String column, String type, boolean grantable) throws
      DatabaseException {
    insert(CatalogConstants.COLUMN_PRIVILEGES, PRIVILEGE_COLUMNS, new Object[] {grantor, grantee,
           table.catalog, table.schema, table.name, column, type, grantable ? "YES" : "NO"});
  }

  /**
   * Deletes the privileges a grantor gave a grantee on the table (a column; null: the table) of
   * the type, and gives them (COLUMN_PRIVILEGES rows).
   */
  public ArrayList revokePrivilege(String grantor, String grantee, QualifiedIdentifier table,
                                   String column, String type) throws DatabaseException {
    String[] names = {"grantor", "grantee", "table_catalog", "table_schema", "table_name",
        "column_name", "privilege_type"};
    Object[] values = {grantor, grantee, table.catalog, table.schema, table.name, column, type};
    ArrayList rows = select(CatalogConstants.COLUMN_PRIVILEGES, names, values);
    delete(CatalogConstants.COLUMN_PRIVILEGES, names, values);
    return rows;
  }

  /**
   * Whether a user holds a privilege on a table (on each of the columns; null: the table), given
   * to the user or to PUBLIC. A table no privilege is recorded on (one made below the SQL layer,
   * as the system tables) is open to every user of the database.
   */
  public boolean hasPrivilege(String user, QualifiedIdentifier table, String type, String[] columns)
      throws DatabaseException {
    IndexMetadata layout = metadata(CatalogConstants.COLUMN_PRIVILEGES);
    ArrayList rows = select(CatalogConstants.COLUMN_PRIVILEGES, new String[] {"table_catalog",
        "table_schema", "table_name"}, new Object[] {table.catalog, table.schema, table.name});
    if (rows.isEmpty())
      return true;
    int grantee = layout.getColumnIndex("grantee"), kind = layout.getColumnIndex("privilege_type"),
        column = layout.getColumnIndex("column_name");
    int wanted = columns == null ? 1 : columns.length;
    java.util.HashSet held = new java.util.HashSet();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      String to = (String) row[grantee];
      if (!type.equalsIgnoreCase((String) row[kind]) || !(to.equalsIgnoreCase(user) ||
          to.equalsIgnoreCase("PUBLIC")))
        continue;
      if (row[column] == null)
        return true;
      held.add(((String) row[column]).toLowerCase());
    }
    for (int i = 0; columns != null && i < columns.length; i++)
      if (held.contains(columns[i].toLowerCase()))
        wanted--;
    return columns != null && wanted == 0;
  }

  // ------------------------------------------------------------------ indexes

  private static final String[] INDEX_KEY = {"table_catalog", "table_schema", "table_name",
      "IndexName"};

  /**
   * Records an index of a table on the columns (in INDEX_COLUMNS, each with its order, true for
   * ascending) and makes its store: as the system indexes are, the table under a second name.
   * A unique index is also a unique key of the table (of the index's name). A name in use for the
   * table is DSE314.
   */
  public void createIndex(QualifiedIdentifier table, String name, String[] columns,
                          boolean[] ascending, boolean unique) throws DatabaseException {
    ColumnMetadata layout = getColumnMetadata(table, true);
    layout.getColumnIndexes(columns);
    if (getIndexes(table).contains(name))
      throw new DatabaseException("DSE314", new Object[] {name});
    for (int i = 0; i < columns.length; i++)
      insert(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog", "table_schema",
             "table_name", "IndexName", "column_name", "OrderType", "ordinal_position"},
             new Object[] {table.catalog, table.schema, table.name, name, columns[i],
             Boolean.valueOf(ascending[i]), new Integer(i)});
    if (unique)
      addKey(table, name, columns, false);
    Session.registerIndex(store, new QualifiedIdentifier(table.catalog, table.schema, name), table);
    makeIndexTrees(table, name);
  }

  /**
   * Makes anew the B-tree over the first column of each index of the table (of the one named)
   * with the records the table holds (storage.ColumnIndex), and records its header cluster in
   * INDEX_COLUMNS. An index on a column that is gone, or whose values the B-tree's keys do not hold
   * whole (ColumnIndex.holds: lobs, variable sizes), keeps none.
   */
  private void makeIndexTrees(QualifiedIdentifier table, String only) throws DatabaseException {
    IndexMetadata layout = metadata(CatalogConstants.INDEX_COLUMNS);
    ArrayList rows = select(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog",
        "table_schema", "table_name", "ordinal_position"}, new Object[] {table.catalog,
        table.schema, table.name, new Integer(0)});
    TableIndex records = (TableIndex) store.locate(table);
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      String index = (String) row[layout.getColumnIndex("IndexName")];
      int column = records.getMetadata().getColumnIndex((String) row[layout.getColumnIndex(
          "column_name")]);
      if (only != null && !only.equalsIgnoreCase(index) || column == -1 ||
          !ColumnIndex.holds((ColumnSet) records.getMetadata(), column))
        continue;
      begin();
      update(CatalogConstants.INDEX_COLUMNS, INDEX_KEY, new Object[] {table.catalog, table.schema,
             table.name, index}, "RootNodeAddress", new Long(ColumnIndex.create(transaction, store,
             records, column)));
    }
    indexTrees.remove(table);
  }

  /**
   * The B-trees of the indexes of a table, each {index name, ColumnIndex over its first column},
   * to be kept in step with the table's records and read for the rows of a value range.
   */
  public ArrayList getColumnIndexes(QualifiedIdentifier table) throws DatabaseException {
    ArrayList found = (ArrayList) indexTrees.get(table);
    if (found != null)
      return found;
    found = new ArrayList();
    IndexMetadata layout = metadata(CatalogConstants.INDEX_COLUMNS);
    ColumnSet records = (ColumnSet) metadata(table);
    ArrayList rows = select(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog",
        "table_schema", "table_name", "ordinal_position"}, new Object[] {table.catalog,
        table.schema, table.name, new Integer(0)});
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      Number header = (Number) row[layout.getColumnIndex("RootNodeAddress")];
      int column = metadata(table).getColumnIndex((String) row[layout.getColumnIndex("column_name")]);
      if (header != null && column != -1)
        found.add(new Object[] {row[layout.getColumnIndex("IndexName")], new ColumnIndex(store,
            header.intValue(), records, column)});
    }
    indexTrees.put(table, found);
    return found;
  }

  /** The names of the indexes of a table, in the order they were made. */
  public ArrayList getIndexes(QualifiedIdentifier table) throws DatabaseException {
    IndexMetadata layout = metadata(CatalogConstants.INDEX_COLUMNS);
    int name = layout.getColumnIndex("IndexName");
    ArrayList rows = select(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog",
        "table_schema", "table_name"}, new Object[] {table.catalog, table.schema, table.name});
    ArrayList names = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object index = ((Object[]) rows.get(i))[name];
      if (!names.contains(index))
        names.add(index);
    }
    return names;
  }

  /** The table of a schema an index is on (DSE959 for an index the schema has not). */
  public QualifiedIdentifier getIndexTable(String catalog, String schema, String index) throws
      DatabaseException {
    IndexMetadata layout = metadata(CatalogConstants.INDEX_COLUMNS);
    ArrayList rows = select(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog",
        "table_schema", "IndexName"}, new Object[] {catalog, schema, index});
    if (rows.isEmpty())
      throw new DatabaseException("DSE959", new Object[] {index});
    return new QualifiedIdentifier(catalog, schema, (String) ((Object[]) rows.get(0))[
        layout.getColumnIndex("table_name")]);
  }

  /** The columns of an index in key order, each {name, Boolean ascending}. */
  public Object[][] getIndexColumns(QualifiedIdentifier table, String index) throws
      DatabaseException {
    IndexMetadata layout = metadata(CatalogConstants.INDEX_COLUMNS);
    ArrayList rows = select(CatalogConstants.INDEX_COLUMNS, INDEX_KEY, new Object[] {
        table.catalog, table.schema, table.name, index});
    Object[][] columns = new Object[rows.size()][];
    for (int i = 0; i < columns.length; i++) {
      Object[] row = (Object[]) rows.get(i);
      columns[((Number) row[layout.getColumnIndex("ordinal_position")]).intValue()] =
          new Object[] {row[layout.getColumnIndex("column_name")],
          row[layout.getColumnIndex("OrderType")]};
    }
    return columns;
  }

  /** Drops an index of a table (DSE959 for a name it has not), with its key when unique. */
  public void dropIndex(QualifiedIdentifier table, String index) throws DatabaseException {
    if (delete(CatalogConstants.INDEX_COLUMNS, INDEX_KEY, new Object[] {table.catalog,
        table.schema, table.name, index}) == 0)
      throw new DatabaseException("DSE959", new Object[] {index});
    if (delete(CatalogConstants.TABLE_CONSTRAINTS, new String[] {"constraint_catalog",
        "constraint_schema", "constraint_name"}, new Object[] {table.catalog, table.schema,
        index}) > 0)
      delete(CatalogConstants.KEY_COLUMN_USAGE, new String[] {"constraint_catalog",
             "constraint_schema", "constraint_name"}, new Object[] {table.catalog, table.schema,
             index});
    constraints.clear();
    indexTrees.remove(table);
    store.drop(new QualifiedIdentifier(table.catalog, table.schema, index));
  }

  /**
   * The row-change listeners of a table: register(store index of the table, ConditionValues,
   * filter or null, EventCallback, temporary); each row statement tells them after its triggers.
   */
  public synchronized TriggerManager getRowListeners(QualifiedIdentifier table) {
    TriggerManager listeners = (TriggerManager) rowListeners.get(table);
    if (listeners == null)
      rowListeners.put(table, listeners = new TriggerManager());
    return listeners;
  }

  // ------------------------------------------------------------------ triggers

  /**
   * Records a trigger of a table in TRIGGERS (its place among the table's triggers is its
   * action_order) and the columns an update trigger is limited to in TRIGGERED_UPDATE_COLUMNS.
   * The action text is recorded, and is what runs (getTriggers), unless actions are given here
   * (by callers below the SQL layer), which run while the database is open; so are the text of
   * its WHEN condition (action_condition) and the aliases of the old and new row
   * (condition_reference_old_table, condition_reference_new_table), each null for none.
   */
  public void addTrigger(QualifiedIdentifier trigger, QualifiedIdentifier table, String timing,
                         String event, String orientation, String[] columns, String actionText,
                         String condition, String oldAlias, String newAlias,
                         SqlStatement[] actions) throws DatabaseException {
    int order = select(CatalogConstants.TRIGGERS, new String[] {"event_object_catalog",
        "event_object_schema", "event_object_table"}, new Object[] {table.catalog, table.schema,
        table.name}).size() + 1;
    insert(CatalogConstants.TRIGGERS, new String[] {"trigger_catalog", "trigger_schema",
           "trigger_name", "event_manipulation", "event_object_catalog", "event_object_schema",
           "event_object_table", "action_order", "action_statement", "action_orientation",
           "condition_timing", "action_condition", "condition_reference_old_table",
           "condition_reference_new_table"}, new Object[] {trigger.catalog, trigger.schema,
           trigger.name, event, table.catalog, table.schema, table.name, new Integer(order),
           actionText, orientation, timing, condition, oldAlias, newAlias});
    for (int i = 0; columns != null && i < columns.length; i++)
      insert(CatalogConstants.TRIGGERED_UPDATE_COLUMNS, new String[] {"trigger_catalog",
             "trigger_schema", "trigger_name", "event_object_catalog", "event_object_schema",
             "event_object_table", "event_object_column"}, new Object[] {trigger.catalog,
             trigger.schema, trigger.name, table.catalog, table.schema, table.name, columns[i]});
    if (actions == null)
      triggerActions.remove(trigger);
    else
      triggerActions.put(trigger, actions);
    beforeTriggers.invalidate(table);
    afterTriggers.invalidate(table);
  }

  /** Drops a trigger (DSE959 for a name no trigger has), and what is prepared of its table's. */
  public void dropTrigger(QualifiedIdentifier trigger) throws DatabaseException {
    String[] name = {"trigger_catalog", "trigger_schema", "trigger_name"};
    Object[] key = {trigger.catalog, trigger.schema, trigger.name};
    ArrayList rows = select(CatalogConstants.TRIGGERS, name, key);
    if (rows.isEmpty())
      throw new DatabaseException("DSE959", new Object[] {trigger.getIdentifier()});
    IndexMetadata layout = metadata(CatalogConstants.TRIGGERS);
    Object[] row = (Object[]) rows.get(0);
    QualifiedIdentifier table = new QualifiedIdentifier((String) row[layout.getColumnIndex(
        "event_object_catalog")], (String) row[layout.getColumnIndex("event_object_schema")],
        (String) row[layout.getColumnIndex("event_object_table")]);
    delete(CatalogConstants.TRIGGERS, name, key);
    delete(CatalogConstants.TRIGGERED_UPDATE_COLUMNS, name, key);
    triggerActions.remove(trigger);
    beforeTriggers.invalidate(table);
    afterTriggers.invalidate(table);
  }

  /** The prepared triggers of the tables that fire before (BEFORE) or after their rows change. */
  public TriggerCache getTriggerCache(String timing) {
    return "BEFORE".equalsIgnoreCase(timing) ? beforeTriggers : afterTriggers;
  }

  /** The triggers of a table at a timing, in the order they were defined. */
  public TableTriggerInfo getTriggers(QualifiedIdentifier table, String timing) throws
      DatabaseException {
    IndexMetadata layout = metadata(CatalogConstants.TRIGGERS);
    ArrayList rows = select(CatalogConstants.TRIGGERS, new String[] {"event_object_catalog",
        "event_object_schema", "event_object_table", "condition_timing"}, new Object[] {
        table.catalog, table.schema, table.name, timing});
    final int order = layout.getColumnIndex("action_order");
    rows.sort((a, b) -> ((Integer) ((Object[]) a)[order]).compareTo((Integer) ((Object[]) b)[order]));
    int column = metadata(CatalogConstants.TRIGGERED_UPDATE_COLUMNS).getColumnIndex(
        "event_object_column");
    final ArrayList triggers = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      QualifiedIdentifier name = new QualifiedIdentifier((String) row[layout.getColumnIndex(
          "trigger_catalog")], (String) row[layout.getColumnIndex("trigger_schema")],
          (String) row[layout.getColumnIndex("trigger_name")]);
      ArrayList columns = new ArrayList();
      ArrayList columnRows = select(CatalogConstants.TRIGGERED_UPDATE_COLUMNS, new String[] {
          "trigger_catalog", "trigger_schema", "trigger_name"}, new Object[] {name.catalog,
          name.schema, name.name});
      for (int j = 0; j < columnRows.size(); j++)
        columns.add(((Object[]) columnRows.get(j))[column]);
      SqlStatement[] actions = (SqlStatement[]) triggerActions.get(name);
      if (actions == null) {
        String condition = (String) row[layout.getColumnIndex("action_condition")];
        actions = new SqlStatement[] {new TriggerStatement((DbObject) SqlParser.parse(
            (String) row[layout.getColumnIndex("action_statement")]), table, condition == null ?
            null : RowEvaluation.clause(condition),
            (String) row[layout.getColumnIndex("condition_reference_old_table")],
            (String) row[layout.getColumnIndex("condition_reference_new_table")])};
        triggerActions.put(name, actions);
      }
      triggers.add(new TriggerDescriptor(name.getIdentifier(), table.getIdentifier(), timing,
          (String) row[layout.getColumnIndex("event_manipulation")],
          (String) row[layout.getColumnIndex("action_orientation")],
          columns.isEmpty() ? null : columns, actions[0] instanceof TriggerStatement ?
          ((TriggerStatement) actions[0]).getCondition() : null, actions));
    }
    return new TableTriggerInfo() {
      private Object pick(String event, String orientation) {
        ArrayList picked = new ArrayList();
        for (int i = 0; i < triggers.size(); i++) {
          TriggerDescriptor trigger = (TriggerDescriptor) triggers.get(i);
          if ((event == null || event.equalsIgnoreCase(trigger.getEvent())) &&
              (orientation == null || orientation.equalsIgnoreCase(trigger.getOrientation())))
            picked.add(trigger);
        }
        return picked.isEmpty() ? null :
            (TriggerDescriptor[]) picked.toArray(new TriggerDescriptor[picked.size()]);
      }

      public Object getRowTriggers() {
        return pick(null, "ROW");
      }

      public Object getStatementTriggers() {
        return pick(null, "STATEMENT");
      }

      public Object getUpdateTriggers(Object columns) {
        return pick("UPDATE", "ROW");
      }

      public Object getDeleteTriggers(Object columns) {
        return pick("DELETE", "ROW");
      }

      public Object getInsertTriggers() {
        return pick("INSERT", "ROW");
      }

      public Object getReferencingTriggers() {
        return null;
      }
    };
  }

  /** The primary and unique keys of a table. */
  public ConstraintDefinition[] getKeys(QualifiedIdentifier table) throws DatabaseException {
    return pick(table, false, false);
  }

  /** The foreign keys of a table. */
  public ConstraintDefinition[] getForeignKeys(QualifiedIdentifier table) throws DatabaseException {
    return pick(table, true, false);
  }

  /** The foreign keys of other tables (or the same) that refer to a key of the table. */
  public ConstraintDefinition[] getReferencingKeys(QualifiedIdentifier table) throws
      DatabaseException {
    return pick(table, true, true);
  }

  private ConstraintDefinition[] pick(QualifiedIdentifier table, boolean foreign,
                                      boolean referencing) throws DatabaseException {
    ArrayList all = allKeys();
    ArrayList picked = new ArrayList();
    for (int i = 0; i < all.size(); i++) {
      ConstraintDefinition key = (ConstraintDefinition) all.get(i);
      boolean isForeign = key.getIndexType() == ConstraintDefinition.FOREIGN;
      QualifiedIdentifier owner = referencing ? key.getIndexName() : key.getTableIdentifier();
      if (isForeign == foreign && owner.equals(table))
        picked.add(key);
    }
    return (ConstraintDefinition[]) picked.toArray(new ConstraintDefinition[picked.size()]);
  }

  /** Every key constraint of the database, read once from the constraint tables. */
  private ArrayList allKeys() throws DatabaseException {
    if (!constraints.isEmpty())
      return constraints;
    IndexMetadata tc = metadata(CatalogConstants.TABLE_CONSTRAINTS);
    IndexMetadata rc = metadata(CatalogConstants.REFERENTIAL_CONSTRAINTS);
    ArrayList rows = select(CatalogConstants.TABLE_CONSTRAINTS, new String[0], new Object[0]);
    HashMap tables = new HashMap();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      tables.put(new QualifiedIdentifier((String) row[tc.getColumnIndex("constraint_catalog")],
          (String) row[tc.getColumnIndex("constraint_schema")],
          (String) row[tc.getColumnIndex("constraint_name")]),
          new QualifiedIdentifier((String) row[tc.getColumnIndex("table_catalog")],
          (String) row[tc.getColumnIndex("table_schema")],
          (String) row[tc.getColumnIndex("table_name")]));
    }
    ArrayList found = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      QualifiedIdentifier name = new QualifiedIdentifier((String) row[tc.getColumnIndex(
          "constraint_catalog")], (String) row[tc.getColumnIndex("constraint_schema")],
          (String) row[tc.getColumnIndex("constraint_name")]);
      QualifiedIdentifier table = (QualifiedIdentifier) tables.get(name);
      int[] positions = keyColumns(name, table);
      if (positions.length == 0)
        continue;
      ArrayList reference = select(CatalogConstants.REFERENTIAL_CONSTRAINTS, new String[] {
          "constraint_catalog", "constraint_schema", "constraint_name"}, new Object[] {
          name.catalog, name.schema, name.name});
      if (reference.isEmpty()) {
        boolean primary = "PRIMARY KEY".equals(row[tc.getColumnIndex("constraint_type")]);
        found.add(new ConstraintDefinition(name, primary ? ConstraintDefinition.PRIMARY :
            ConstraintDefinition.UNIQUE, table, positions, table, positions, null, null));
      }
      else {
        Object[] ref = (Object[]) reference.get(0);
        QualifiedIdentifier key = new QualifiedIdentifier((String) ref[rc.getColumnIndex(
            "unique_constraint_catalog")], (String) ref[rc.getColumnIndex(
            "unique_constraint_schema")], (String) ref[rc.getColumnIndex("unique_constraint_name")]);
        QualifiedIdentifier parent = (QualifiedIdentifier) tables.get(key);
        if (parent == null)
          throw new DatabaseException("DSE959", new Object[] {key.getIdentifier()});
        found.add(new ConstraintDefinition(name, ConstraintDefinition.FOREIGN, table, positions,
            parent, keyColumns(key, parent), (String) ref[rc.getColumnIndex("update_rule")],
            (String) ref[rc.getColumnIndex("delete_rule")]));
      }
    }
    constraints = found;
    return found;
  }

  /** The positions in the table of the key columns of a constraint, in the order recorded. */
  private int[] keyColumns(QualifiedIdentifier constraint, QualifiedIdentifier table) throws
      DatabaseException {
    int column = metadata(CatalogConstants.KEY_COLUMN_USAGE).getColumnIndex("column_name");
    ArrayList rows = select(CatalogConstants.KEY_COLUMN_USAGE, new String[] {"constraint_catalog",
        "constraint_schema", "constraint_name"}, new Object[] {constraint.catalog,
        constraint.schema, constraint.name});
    ColumnMetadata columns = getColumnMetadata(table, true);
    int[] positions = new int[rows.size()];
    for (int i = 0; i < positions.length; i++)
      positions[i] = columns.getColumnIndex((String) ((Object[]) rows.get(i))[column]);
    return positions;
  }

  /** Sets one column of the rows of a system table whose named columns hold the values. */
  private void update(QualifiedIdentifier table, String[] names, Object[] values, String column,
                      Object value) throws DatabaseException {
    ArrayList rows = select(table, names, values);
    delete(table, names, values);
    IndexMetadata layout = metadata(table);
    String[] columns = layout.getColumnNames();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      row[layout.getColumnIndex(column)] = value;
      String[] given = new String[columns.length - GeneralConstants.SYSTEM_FIELD_NAMES.length];
      Object[] kept = new Object[given.length];
      for (int j = 0; j < given.length; j++) {
        given[j] = columns[j + GeneralConstants.SYSTEM_FIELD_NAMES.length];
        kept[j] = row[j + GeneralConstants.SYSTEM_FIELD_NAMES.length];
      }
      insert(table, given, kept);
    }
    this.columns.clear();
  }

  public ColumnMetadata getColumnMetadata(QualifiedIdentifier table, boolean allColumns) throws
      DatabaseException {
    CatalogColumns metadata = (CatalogColumns) columns.get(table);
    if (metadata != null)
      return metadata;
    ArrayList described = select(CatalogConstants.COLUMNS, new String[] {"table_catalog",
        "table_schema", "table_name"}, new Object[] {table.catalog, table.schema, table.name});
    if (described.isEmpty())
      throw new DatabaseException("DSE959", new Object[] {table.getIdentifier()});
    IndexMetadata columnLayout = metadata(CatalogConstants.COLUMNS);
    int name = columnLayout.getColumnIndex("column_name");
    int position = columnLayout.getColumnIndex("ordinal_position");
    int dtd = columnLayout.getColumnIndex("dtd_identifier");
    int nullable = columnLayout.getColumnIndex("is_Nullable");
    int fallback = columnLayout.getColumnIndex("column_default");
    IndexMetadata typeLayout = metadata(CatalogConstants.DATA_TYPE_DESCRIPTOR);
    int count = described.size();
    String[] names = new String[count];
    int[] types = new int[count];
    int[] sizes = new int[count];
    int[] precisions = new int[count];
    int[] scales = new int[count];
    boolean[] nulls = new boolean[count];
    String[] defaults = new String[count];
    for (int i = 0; i < count; i++) {
      Object[] row = (Object[]) described.get(i);
      int at = ((Number) row[position]).intValue();
      names[at] = (String) row[name];
      nulls[at] = !"NO".equals(row[nullable]);
      defaults[at] = (String) row[fallback];
      ArrayList type = select(CatalogConstants.DATA_TYPE_DESCRIPTOR, new String[] {"dtd_identifier"},
                              new Object[] {row[dtd]});
      Object[] descriptor = (Object[]) type.get(0);
      types[at] = typeCode((String) descriptor[typeLayout.getColumnIndex("data_Type")]);
      sizes[at] = intValue(descriptor[typeLayout.getColumnIndex("character_maximum_length")]);
      precisions[at] = intValue(descriptor[typeLayout.getColumnIndex("numeric_precision")]);
      scales[at] = intValue(descriptor[typeLayout.getColumnIndex("numeric_scale")]);
    }
    metadata = new CatalogColumns(names, types, sizes, precisions, scales, nulls, defaults,
                                  this, table);
    columns.put(table, metadata);
    return metadata;
  }

  public ColumnDefaults getColumnDefaults(QualifiedIdentifier table) throws DatabaseException {
    return (CatalogColumns) getColumnMetadata(table, true);
  }

  public ArrayList getTableNames() throws DatabaseException {
    return names(CatalogConstants.TABLES, "table_catalog", "table_schema", "table_name");
  }

  public ArrayList getViewNames() throws DatabaseException {
    return names(CatalogConstants.VIEWS, "table_catalog", "table_schema", "table_name");
  }

  public ArrayList getUserNames() throws DatabaseException {
    ArrayList users = new ArrayList();
    int name = metadata(CatalogConstants.USERS).getColumnIndex("USER_NAME");
    ArrayList rows = select(CatalogConstants.USERS, new String[0], new Object[0]);
    for (int i = 0; i < rows.size(); i++)
      users.add( ( (Object[]) rows.get(i))[name]);
    return users;
  }

  private ArrayList names(QualifiedIdentifier table, String catalog, String schema, String name) throws
      DatabaseException {
    IndexMetadata layout = metadata(table);
    int c = layout.getColumnIndex(catalog), s = layout.getColumnIndex(schema),
        n = layout.getColumnIndex(name);
    ArrayList names = new ArrayList();
    ArrayList rows = select(table, new String[0], new Object[0]);
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      names.add(new QualifiedIdentifier((String) row[c], (String) row[s], (String) row[n]));
    }
    return names;
  }

  private static int typeCode(String typeName) {
    for (int i = 0; i < Datatype.TYPE_NAMES.length; i++) {
      if (Datatype.TYPE_NAMES[i].equals(typeName))
        return i;
    }
    return -1;
  }

  private static int intValue(Object value) {
    return value == null ? 0 : ((Number) value).intValue();
  }

  public void begin() throws DatabaseException {
    if (transaction == null)
      transaction = store.newRow();
  }

  /** Undoes the dictionary transaction, and gives each table it made anew its layout and rows back. */
  public void rollback() throws DatabaseException {
    if (transaction != null)
      transaction.release();
    transaction = null;
    columns.clear();
    constraints.clear();
    checks.clear();
    indexTrees.clear();
    HashMap undo = rebuilt;
    rebuilt = new HashMap();
    for (Iterator it = undo.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      QualifiedIdentifier table = (QualifiedIdentifier) entry.getKey();
      Object[] before = (Object[]) entry.getValue();
      store.drop(table);
      store.register(table, before[0]);
      int[] same = new int[((ColumnSet) before[0]).getColumnNames().length];
      for (int i = 0; i < same.length; i++)
        same[i] = i;
      refill(table, (ArrayList) before[1], same, null);
      end();
    }
  }

  public void end() throws DatabaseException {
    if (transaction != null)
      transaction.commit();
    transaction = null;
    rebuilt.clear();
  }

  public TransactionContext getTransactionContext() throws DatabaseException {
    return store.newRow();
  }

  /**
   * A system index is the table under a second name (the store's index over its rows), as the
   * catalog's own indexes are; the descriptor names its key columns.
   */
  public void createSystemIndex(QualifiedIdentifier table, String indexName,
                                TableDescriptor descriptor, TransactionContext context) throws
      DatabaseException {
    // the store's directory (INDEX_INFO) has no entry of its own: no index is made on it
    try {
      Session.registerIndex(store, descriptor.getQualifiedIdentifier(), table);
    }
    catch (DatabaseException ex) {
      if (!"DSE959".equals(ex.getErrorCode()))
        throw ex;
    }
  }

  private static boolean exists(TableStore store, QualifiedIdentifier table) throws
      DatabaseException {
    try {
      store.locate(table);
      return true;
    }
    catch (DatabaseException ex) {
      if (!"DSE959".equals(ex.getErrorCode()))
        throw ex;
      return false;
    }
  }

  private IndexMetadata metadata(QualifiedIdentifier table) throws DatabaseException {
    return ((TableIndex) store.locate(table)).getMetadata();
  }

  /** Adds a row to a system table in the dictionary transaction; unnamed columns stay null. */
  public void insert(QualifiedIdentifier table, String[] names, Object[] values) throws
      DatabaseException {
    begin();
    TableIndex index = (TableIndex) store.locate(table);
    IndexMetadata layout = index.getMetadata();
    Object[] row = new Object[layout.getColumnTypes().length];
    if (GeneralConstants.SYSTEM_FIELD_NAMES[0].equals(layout.getColumnNames()[0])) {
      row[0] = new Long(nextRowId(table, index));
      for (int i = 1; i < GeneralConstants.SYSTEM_FIELD_NAMES.length; i++)
        row[i] = new Long(0);
    }
    for (int i = 0; i < names.length; i++)
      row[layout.getColumnIndex(names[i])] = values[i];
    int[] all = new int[row.length];
    for (int i = 0; i < all.length; i++)
      all[i] = i;
    ((QueryCursor) index.getCursor()).insert(transaction, (DataValue[]) layout.convertValues(all, row));
  }

  /** Deletes the rows of a system table whose named columns hold the values (ignoring case). */
  public int delete(QualifiedIdentifier table, String[] names, Object[] values) throws
      DatabaseException {
    begin();
    TableIndex index = (TableIndex) store.locate(table);
    IndexMetadata layout = index.getMetadata();
    QueryCursor cursor = (QueryCursor) index.getCursor();
    int deleted = 0;
    if (cursor.first()) {
      do {
        if (matches(layout, (Object[]) layout.toObjects((DataValue[]) cursor.getRecord()), names, values)) {
          cursor.delete(transaction);
          deleted++;
        }
      } while (cursor.next());
    }
    columns.clear();
    return deleted;
  }

  /** The rows (as objects) of a system table whose named columns hold the values, ignoring case. */
  public ArrayList select(QualifiedIdentifier table, String[] names, Object[] values) throws
      DatabaseException {
    TableIndex index = (TableIndex) store.locate(table);
    IndexMetadata layout = index.getMetadata();
    QueryCursor cursor = (QueryCursor) index.getCursor();
    ArrayList rows = new ArrayList();
    if (cursor.first()) {
      do {
        Object[] row = (Object[]) layout.toObjects((DataValue[]) cursor.getRecord());
        if (matches(layout, row, names, values))
          rows.add(row);
      } while (cursor.next());
    }
    return rows;
  }

  private static boolean matches(IndexMetadata layout, Object[] row, String[] names,
                                 Object[] values) throws DatabaseException {
    for (int i = 0; i < names.length; i++) {
      Object value = row[layout.getColumnIndex(names[i])];
      if (value == null ? values[i] != null : !(value instanceof String ?
          ((String) value).equalsIgnoreCase((String) values[i]) : value.equals(values[i])))
        return false;
    }
    return true;
  }

  /** The next row id of a table: one more than the largest it holds, counted once per table. */
  private long nextRowId(QualifiedIdentifier table, TableIndex index) throws DatabaseException {
    Long last = (Long) rowIds.get(table);
    if (last == null) {
      long max = 0;
      ArrayList rows = select(table, new String[0], new Object[0]);
      for (int i = 0; i < rows.size(); i++) {
        Object id = ((Object[]) rows.get(i))[0];
        if (id != null)
          max = Math.max(max, ((Number) id).longValue());
      }
      last = new Long(max);
    }
    rowIds.put(table, new Long(last.longValue() + 1));
    return last.longValue() + 1;
  }
}
