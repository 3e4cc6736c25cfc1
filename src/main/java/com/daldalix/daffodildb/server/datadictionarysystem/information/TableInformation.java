/*
 * Answers questions about one table by reading the system tables of the data dictionary. Each list
 * comes from selecting the rows of TABLES, TABLE_CONSTRAINTS, CHECK_CONSTRAINTS or TRIGGERS whose
 * catalog, schema and name columns equal the table's, then keeping one column of those rows. Keys,
 * foreign keys, indexes and index columns come from CatalogDictionary calls instead, which is why
 * the DataDictionary is cast to CatalogDictionary throughout. Nothing is cached: each list and
 * information object is rebuilt from the dictionary on every call. Any DatabaseException is
 * rethrown as DatabaseMessageException with the same error code and parameters.
 */
package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.exception.DatabaseMessageException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.sql99.e.ConstraintType;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One table of a database as DatabaseInformation gives it: its names, its user columns, and its
 * constraints, indexes and triggers as the data dictionary (CatalogDictionary) records them.
 */
public class TableInformation implements _TableInformation {

  /**
   * Both fields are set once by the constructor, and the table's catalog, schema and name form the
   * key of every system-table lookup.
   */
  private DataDictionary dictionary;
  private QualifiedIdentifier table;

  public TableInformation(DataDictionary dictionary, QualifiedIdentifier table) {
    this.dictionary = dictionary;
    this.table = table;
  }

  /**
   * Arrays.asList gives a fixed-size list backed by the names array, so it is copied into an
   * ArrayList the caller may grow or shrink.
   */
  public ArrayList getAllColumns() {
    return new ArrayList(Arrays.asList(getColumnInformation().getColumnNames()));
  }

  public String getQualifiedName() {
    return table.getIdentifier();
  }

  /**
   * These are filter columns matched against key() in the same catalog, schema, name order;
   * TRIGGERS names its table columns after the event object, hence the second set.
   */
  private static final String[] TABLE = {"table_catalog", "table_schema", "table_name"};
  private static final String[] TRIGGER_TABLE = {"event_object_catalog", "event_object_schema",
      "event_object_table"};

  public ArrayList getAllConstraints() {
    // This relies on getConstraintInformation building a ConstraintInformation; the cast would
    // fail for any other implementation.
    return ((ConstraintInformation) getConstraintInformation()).getAllConstraints();
  }

  public ArrayList getAllIndexes() {
    try {
      return ((CatalogDictionary) dictionary).getIndexes(table);
    }
    catch (DatabaseException ex) {
      // DatabaseMessageException is thrown from a method that declares no checked exception, so it
      // is unchecked; callers get the original error code and parameters.
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
  }

  public ArrayList getAllTriggers() {
    return values(CatalogConstants.TRIGGERS, TRIGGER_TABLE, key(), "trigger_name");
  }

  private Object[] key() {
    return new Object[] {table.catalog, table.schema, table.name};
  }

  /** One column of the rows of a system table whose named columns hold the values. */
  private ArrayList values(QualifiedIdentifier systemTable, String[] names, Object[] values,
                           String column) {
    try {
      // The column's position is read from the system table's metadata before the select, because
      // each selected row is an Object[] of all its columns and only that position is kept. For
      // example, if check_clause sits at position 3, each row contributes row[3].
      int index = dictionary.getColumnMetadata(systemTable, true).getColumnIndex(column);
      ArrayList rows = ((CatalogDictionary) dictionary).select(systemTable, names, values);
      ArrayList found = new ArrayList();
      for (int i = 0; i < rows.size(); i++)
        found.add(((Object[]) rows.get(i))[index]);
      // The found values keep the select's row order, and no matching rows give an empty list.
      return found;
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
  }

  public String getCatalog() {
    return table.catalog;
  }

  public String getSchema() {
    return table.schema;
  }

  public String getName() {
    return table.name;
  }

  /** The type TABLES records: SYSTEM TABLE or BASE TABLE. */
  public String getType() {
    // The first matching row is taken, so with no TABLES row for the table, get(0) throws
    // IndexOutOfBoundsException.
    return (String) values(CatalogConstants.TABLES, TABLE, key(), "table_type").get(0);
  }

  public String getRemarks() {
    // This always returns null, because no remarks are read.
    return null;
  }

  public _ColumnsInformation getColumnInformation() {
    return new ColumnsInformation(dictionary, table);
  }

  /**
   * Its constraints in the order they were made (TABLE_CONSTRAINTS): primary and unique keys,
   * foreign keys ("Foreign/Referencing") and checks with their clause (CHECK_CONSTRAINTS).
   */
  public _ConstraintInformation getConstraintInformation() {
    // Constraint names come from TABLE_CONSTRAINTS in row order, and the kind of each is decided
    // by the map built below.
    ArrayList names = values(CatalogConstants.TABLE_CONSTRAINTS, TABLE, key(), "constraint_name");
    HashMap types = new HashMap();
    try {
      // Key constraints map to ConstraintType.PRIMARY and KEY joined by a space, or to UNIQUE.
      // Foreign keys are put afterwards, so a name found in both lists ends up as
      // Foreign/Referencing.
      ConstraintDefinition[] keys = ((CatalogDictionary) dictionary).getKeys(table);
      for (int i = 0; i < keys.length; i++)
        types.put(keys[i].getConstraintName().name, keys[i].getIndexType() ==
                  ConstraintDefinition.PRIMARY ? ConstraintType.PRIMARY + " " + ConstraintType.KEY
                  : ConstraintType.UNIQUE);
      keys = ((CatalogDictionary) dictionary).getForeignKeys(table);
      for (int i = 0; i < keys.length; i++)
        types.put(keys[i].getConstraintName().name, "Foreign/Referencing");
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
    _ConstraintInfo[] constraints = new _ConstraintInfo[names.size()];
    for (int i = 0; i < constraints.length; i++) {
      CheckConstraintInfo constraint = new CheckConstraintInfo();
      constraint.name = (String) names.get(i);
      // A name found in neither key list is taken as a check constraint: its type stays unset and
      // its clause is looked up by catalog, schema and constraint name. For example, names [PK_T,
      // CK_A] with PK_T a primary key give PK_T a type and CK_A a check condition.
      if (types.containsKey(constraint.name))
        constraint.type = (String) types.get(constraint.name);
      else {
        ArrayList clause = values(CatalogConstants.CHECK_CONSTRAINTS, new String[] {
            "constraint_catalog", "constraint_schema", "constraint_name"}, new Object[] {
            table.catalog, table.schema, constraint.name}, "check_clause");
        // A check with no CHECK_CONSTRAINTS row gets a null condition rather than an error.
        constraint.checkCondition = clause.isEmpty() ? null : (String) clause.get(0);
      }
      constraints[i] = constraint;
    }
    return new ConstraintInformation(constraints);
  }

  public _IndexInformation getIndexInformation() {
    ArrayList names = getAllIndexes();
    // columns[i] pairs with names[i], so IndexInformation.getColumns(i) answers for the i-th index
    // name.
    String[][] columns = new String[names.size()][];
    try {
      for (int i = 0; i < columns.length; i++) {
        Object[][] key = ((CatalogDictionary) dictionary).getIndexColumns(table,
            (String) names.get(i));
        // Each index-column row carries the column name in its first element, and rows are kept in
        // the order getIndexColumns returns them.
        columns[i] = new String[key.length];
        for (int j = 0; j < key.length; j++)
          columns[i][j] = (String) key[j][0];
      }
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
    return new IndexInformation((String[]) names.toArray(new String[names.size()]), columns);
  }

  public _TriggerInformation getTriggerInformation() {
    ArrayList names = getAllTriggers();
    // The four selects on TRIGGERS are zipped by position, so names, timings, events and actions
    // line up only while every select returns the rows in the same order.
    ArrayList timings = values(CatalogConstants.TRIGGERS, TRIGGER_TABLE, key(), "condition_timing");
    ArrayList events = values(CatalogConstants.TRIGGERS, TRIGGER_TABLE, key(), "event_manipulation");
    ArrayList actions = values(CatalogConstants.TRIGGERS, TRIGGER_TABLE, key(), "action_statement");
    String[][] details = new String[names.size()][];
    for (int i = 0; i < details.length; i++)
      details[i] = new String[] {(String) timings.get(i), (String) events.get(i),
          (String) actions.get(i)};
    return new TriggerInformation((String[]) names.toArray(new String[names.size()]), details);
  }
}
