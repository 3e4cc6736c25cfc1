package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.DefaultExpression;
import com.daldalix.daffodildb.server.storage.TableColumns;
import com.daldalix.common.exception.DatabaseException;

import java.text.Collator;

/**
 * The columns of a table as CatalogDictionary reads them from COLUMNS and DATA_TYPE_DESCRIPTOR:
 * the store's layout of the table, with the declared lengths, precision, scale, nullability and
 * defaults.
 */
public class CatalogColumns extends TableColumns implements ColumnMetadata, ColumnDefaults {

  private int[] declaredSizes;
  private int[] precisions;
  private int[] scales;
  private boolean[] nullable;
  private String[] defaults;

  public CatalogColumns(String[] names, int[] types, int[] sizes, int[] precisions,
                        int[] scales, boolean[] nullable, String[] defaults) {
    super(names, types, CatalogDictionary.storedSizes(types, sizes), null);
    this.declaredSizes = sizes;
    this.precisions = precisions;
    this.scales = scales;
    this.nullable = nullable;
    this.defaults = defaults;
  }

  public int getColumnCount() {
    return getColumnNames().length;
  }

  public int[] getColumnIndexes(String[] columnNames) throws DatabaseException {
    int[] indexes = new int[columnNames.length];
    for (int i = 0; i < columnNames.length; i++) {
      indexes[i] = getColumnIndex(columnNames[i]);
      if (indexes[i] == -1)
        throw new DatabaseException("DSE255", new Object[] {columnNames[i]});
    }
    return indexes;
  }

  public int getSize(int index) {
    return declaredSizes[index];
  }

  public String[] getPrimaryKeys() {
    return getKeyNames();
  }

  public String getRelatedTable(int index) {
    return null;
  }

  public String getRelation(int index) {
    return null;
  }

  public int getPrecision(int index) {
    return precisions[index];
  }

  public int getScale(int index) {
    return scales[index];
  }

  public int isNullable(int index) {
    return nullable[index] ? 1 : 0;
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
}
