/*
 * Records which tables a change touches: a list of tables to insert into, a list to delete from,
 * and a map from each table to the ColumnValueSet holding its columns and values. Both lists skip
 * duplicates through equals, and a second mapping for a table replaces the first.
 * getUnmappedTables combines the two sources against a caller's reserved tables, using each
 * mapping's hasRecord state. The map-backed lookups give -1, null or an exception when a table has
 * no mapping.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TableChangeSet {
  ArrayList tablesForInsertion = new ArrayList();
  ArrayList tablesForDeletion;
  HashMap tableColumnMapping = new HashMap();

  public TableChangeSet() {
    tablesForDeletion = new ArrayList();
  }

  /**
   * A null table is ignored here, unlike addTableForDeletion, which has no null check and can
   * store one null entry.
   */
  public void addTableForInsertion(ColumnName toColumnName) throws DatabaseException {
    if (toColumnName != null) {
      if (tablesForInsertion.contains(toColumnName)) {
        return;
      }
      tablesForInsertion.add(toColumnName);
    }
  }

  public void markForDeletion(ColumnName[] tables) {
    for (int i = 0; i < tables.length; i++) {
      addTableForDeletion(tables[i]);
    }
  }

  public void addTableForDeletion(ColumnName tableName) {
    if (tablesForDeletion.contains(tableName)) {
      return;
    }
    tablesForDeletion.add(tableName);
  }

  public void addColumnMappings(ColumnValueSet[] cvsets) throws DatabaseException {
    for (ColumnValueSet cvset : cvsets) {
   addColumnMapping(cvset);
 }
}

/**
 * Keyed by the set's own table, so two sets for the same table leave only the later one.
 */
public void addColumnMapping(ColumnValueSet cvset) throws DatabaseException {
   tableColumnMapping.put(cvset.getTable(), cvset);
}

  /**
   * True as soon as one given table has a mapping; an empty array gives false.
   */
  public boolean containsAnyTable(ColumnName[] tables) throws DatabaseException {
    int count = tables.length;
    for (int i = 0; i < count; i++) {
      if (tableColumnMapping.containsKey(tables[i])) {
        return true;
      }
    }
    return false;
  }

  public boolean isTableForInsertion(ColumnName table) throws DatabaseException {
    return tablesForInsertion.contains(table);
  }

  /**
   * Returns insertion tables that are not reserved, then, in HashMap order, unreserved mapped
   * tables whose hasRecord is neither 0 nor 1, each listed once. For example, insertion [A],
   * mappings A(-1), B(1), C(-1) and reserved {C} give [A]: A is already listed, B is settled and C
   * is reserved. An empty result is returned as null.
   */
  public ColumnName[] getUnmappedTables(HashMap reservedTables) throws
      DatabaseException {
    ArrayList unmappedTables;
    boolean tablesAvailable = false;
    ColumnName columnName;
    int count = tablesForInsertion.size();
    unmappedTables = new ArrayList();
    if (count > 0) {
      for (int i = 0; i < count; i++) {
        if (!reservedTables.containsKey(tablesForInsertion.get(i))) {
          tablesAvailable = true;
          unmappedTables.add(tablesForInsertion.get(i));
        }
      }
    }
    Iterator it = tableColumnMapping.keySet().iterator();
    while(it.hasNext()){
      columnName = (ColumnName) it.next();
      if (!reservedTables.containsKey(columnName)) {
        ColumnValueSet cvset = (ColumnValueSet) tableColumnMapping.get(
            columnName);
        // has-record states 0 and 1 are already settled
        if (!(cvset.getHasRecord() == 0 ||
              cvset.getHasRecord() ==
              1)) {
          if (!unmappedTables.contains(columnName)) {
            tablesAvailable = true;
            unmappedTables.add(columnName);
          }
        }
      }
    }
    return tablesAvailable ?
          (ColumnName[])unmappedTables.toArray(new ColumnName[0]) : null;

  }

  public int getColumnIndex(ColumnName tableName, String columnName) throws
      DatabaseException {
    if (tableColumnMapping.containsKey(tableName)) {
      return ( (ColumnValueSet) tableColumnMapping.get(tableName)).indexOfColumn(
          columnName);
    }
    return -1;
  }

  /**
   * Unlike getColumnIndex, an unmapped table makes this fail with NullPointerException, so check
   * the mapping first.
   */
  public Object getValue(ColumnName tableName, int columnIndex) throws
      DatabaseException {
    return ( (ColumnValueSet) tableColumnMapping.get(tableName)).getValueAt(
        columnIndex);
  }

  public int getTableCount() throws DatabaseException {
    return tableColumnMapping.size();
  }

  public Iterator getTableIterator() throws DatabaseException {
    return tableColumnMapping.keySet().iterator();
  }

  public ColumnValueSet getColumnMapping(ColumnName columnName) throws
      DatabaseException {
    return (ColumnValueSet) tableColumnMapping.get(columnName);
  }

  /**
   * The order follows the HashMap, not the order of addColumnMapping calls.
   */
  public ColumnValueSet[] getColumnMappings() throws DatabaseException {
    return (ColumnValueSet[]) tableColumnMapping.values().toArray(new ColumnValueSet[0]);
  }

  public ColumnName[] getTablesForInsertion() throws DatabaseException {
    return (ColumnName[]) tablesForInsertion.toArray(new ColumnName[0]);
  }

  public ColumnName[] getTablesForDeletion() throws DatabaseException {
    return (ColumnName[]) tablesForDeletion.toArray(new ColumnName[0]);
  }

  private void reserve(ArrayList tableCollection, HashMap reservedTables) throws
      DatabaseException {
    return ;
  }

  public int getHasRecordOf(ColumnName table) throws DatabaseException {
    ColumnValueSet cvs = (ColumnValueSet) this.tableColumnMapping.get(table);
    // Reads the field directly; an unmapped table gives -1, the same value as a set not yet
    // extracted.
    return cvs == null ? -1 : cvs.hasRecord;
  }

  private void iterateMappings(){
    for(Object key : tableColumnMapping.keySet()){
    }
  }

  public ColumnValueSet findColumnMapping(ColumnName table) throws DatabaseException {
    return (ColumnValueSet)tableColumnMapping.get(table);
  }

  public void prepareInsertion(){
    for (int i = 0 , n = tablesForInsertion.size() ; i < n ; i++){
    }
  }

}
