/*
 * Serves column metadata for one table from arrays indexed by column position, with the system
 * fields first. The base layout gets stored sizes derived by CatalogDictionary, while getSize and
 * value checks use the declared sizes kept here. Foreign key targets and NOT NULL checks are
 * fetched from the dictionary on each call rather than held. Defaults are kept as text, turned
 * into values per call by defaultValue, and then checked against the column's type and declared
 * size, either one column at a time through getDefault or for a whole row through applyDefaults.
 */
package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.session.ColumnIndexes;
import com.daldalix.daffodildb.server.session2.SessionInformation;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.DefaultExpression;
import com.daldalix.daffodildb.server.storage.TableColumns;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.GeneralConstants;
import com.daldalix.database.general.QualifiedIdentifier;

import java.text.Collator;
import java.util.ArrayList;

/**
 * The columns of a table as CatalogDictionary reads them from COLUMNS and DATA_TYPE_DESCRIPTOR:
 * the store's layout of the table, with the declared lengths, precision, scale, nullability and
 * defaults; its foreign keys and NOT NULL checks are read from the dictionary when asked.
 */
public class CatalogColumns extends TableColumns implements ColumnMetadata, ColumnDefaults {

  private int[] declaredSizes;
  private int[] precisions;
  private int[] scales;
  private boolean[] nullable;
  private String[] defaults;
  private CatalogDictionary dictionary;
  private QualifiedIdentifier table;

  public CatalogColumns(String[] names, int[] types, int[] sizes, int[] precisions,
                        int[] scales, boolean[] nullable, String[] defaults,
                        CatalogDictionary dictionary, QualifiedIdentifier table) {
    super(names, types, CatalogDictionary.storedSizes(types, sizes), null);
    this.declaredSizes = sizes;
    this.precisions = precisions;
    this.scales = scales;
    this.nullable = nullable;
    this.defaults = defaults;
    this.dictionary = dictionary;
    this.table = table;
  }

  /** The dictionary describes base tables. */
  public int getTableType() {
    return TABLE_TYPE;
  }

  public int getColumnCount() {
    return getColumnNames().length;
  }

  public int[] getColumnIndexes(String[] columnNames) throws DatabaseException {
    int[] indexes = new int[columnNames.length];
    for (int i = 0; i < columnNames.length; i++) {
      indexes[i] = getColumnIndex(columnNames[i]);
      // The first unknown name stops the loop with DSE255, which names that column.
      if (indexes[i] == -1)
        throw new DatabaseException("DSE255", new Object[] {columnNames[i]});
    }
    return indexes;
  }

  public int getSize(int index) {
    return declaredSizes[index];
  }

  /** The user columns that take no null: those of the primary key (CatalogDictionary.addKey). */
  public String[] getPrimaryKeys() {
    ArrayList keys = new ArrayList();
    // Starts past the system fields, so they are never reported; the result keeps column order.
    for (int i = GeneralConstants.SYSTEM_FIELD_NAMES.length; i < nullable.length; i++)
      if (!nullable[i])
        keys.add(getColumnNames()[i]);
    return (String[]) keys.toArray(new String[keys.size()]);
  }

  public String getRelatedTable(int index) throws DatabaseException {
    String[] reference = reference(index);
    return reference == null ? null : reference[0];
  }

  public String getRelation(int index) throws DatabaseException {
    String[] reference = reference(index);
    return reference == null ? null : reference[1];
  }

  /** The table and column a column of a foreign key of the table refers to, or null. */
  private String[] reference(int index) throws DatabaseException {
    // Fetched afresh on every call, and getRelatedTable and getRelation each call this method. The
    // first key and position matching index wins, and position j pairs with column index j of the
    // referenced table: key positions {3, 5} with indexes {0, 2} map column 5 to that table's
    // third column name.
    ConstraintDefinition[] keys = dictionary.getForeignKeys(table);
    for (int i = 0; i < keys.length; i++) {
      int[] positions = keys[i].getColumnPositions();
      for (int j = 0; j < positions.length; j++)
        if (positions[j] == index)
          return new String[] {keys[i].getIndexName().getIdentifier(), dictionary.getColumnMetadata(
              keys[i].getIndexName(), true).getColumnNames()[keys[i].getColumnIndexes()[j]]};
    }
    return null;
  }

  public int getPrecision(int index) {
    return precisions[index];
  }

  public int getScale(int index) {
    return scales[index];
  }

  /** 0 for a primary key's column and one with a NOT NULL check (c IS NOT NULL). */
  public int isNullable(int index) throws DatabaseException {
    // For a nullable column named PRICE, the dictionary is asked for the check text PRICE IS NOT
    // NULL, and 1 comes back only when there is no such check.
    return nullable[index] && !dictionary.hasCheck(table, getColumnNames()[index] + " IS NOT NULL")
        ? 1 : 0;
  }

  public Collator getCollator() {
    return null;
  }

  public DefaultExpression getDefaultExpression(int index) {
    final String text = defaults[index];
    return text == null ? null : new DefaultExpression() {
      public String toString() {
        return text;
      }
    };
  }

  public DbObject getDefault(final int index) {
    return new DbObject() {
      public Object clone() {
        // Holds no state but the index, so a clone can be the same object; evaluate reads the
        // default anew each time, so words such as CURRENT_DATE take the session passed in.
        return this;
      }

      public Object evaluate(Object session) throws DatabaseException {
        return defaults[index] == null ? null : DataUtils.checkValue(
            defaultValue(defaults[index], (SessionInformation) session), getColumnType(index),
            declaredSizes[index]);
      }
    };
  }

  public void checkValues(int[] columns, Object[] values, SessionInformation session) throws
      DatabaseException {
    if (columns == null)
      return;
    // Each plain[i] is checked with the type and declared size of columns[i].
    Object[] plain = DataUtils.toValues(values);
    for (int i = 0; i < columns.length; i++)
      DataUtils.checkValue(plain[i], getColumnType(columns[i]), declaredSizes[columns[i]]);
  }

  public Object[] applyDefaults(int[] columns, Object[] values, SessionInformation session) throws
      DatabaseException {
    checkValues(columns, values, session);
    int[] all = ColumnIndexes.all(getColumnCount());
    Object[] row = new Object[getColumnCount()];
    boolean[] given = new boolean[row.length];
    // A given null still counts as given, so the default does not replace it; the original values,
    // not the converted ones, go into the row.
    for (int i = 0; columns != null && i < columns.length; i++) {
      row[columns[i]] = values[i];
      given[columns[i]] = true;
    }
    Object[] filled = new Object[all.length];
    for (int i = 0; i < all.length; i++) {
      int column = all[i];
      // For example, with columns {2}, values {v} and a default 'abc' on column 3, filled holds v
      // at 2, abc at 3 and null elsewhere; the returned pair is the full column list and these
      // values.
      filled[i] = given[column] || defaults[column] == null ? row[column] :
          DataUtils.checkValue(defaultValue(defaults[column], session), getColumnType(column),
                               declaredSizes[column]);
    }
    return new Object[] {all, filled};
  }

  /** The value of a default: a literal (quotes dropped), or the session's user, date or time. */
  private static Object defaultValue(String text, SessionInformation session) throws
      DatabaseException {
    String word = text.trim().toUpperCase();
    if (word.equals("NULL"))
      return null;
    // Without a session the keywords fall through and come back as their own text.
    if (session != null) {
      if (word.equals("CURRENT_USER") || word.equals("USER"))
        return session.getUser();
      if (word.equals("CURRENT_DATE"))
        return session.getDate();
      if (word.equals("CURRENT_TIME"))
        return session.getTime();
      if (word.equals("CURRENT_TIMESTAMP"))
        return session.getTimestamp();
    }
    text = text.trim();
    // Strips one pair of outer quotes and undoes doubled quotes, so 'it''s' gives it's. A lone
    // quote is returned as is, and unquoted text such as 42 stays a string, which the callers hand
    // to checkValue.
    if (text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
      return text.substring(1, text.length() - 1).replaceAll("''", "'");
    return text;
  }
}
