/*
 * Enforces one table's primary key and unique keys against the current row of a Context. Each
 * public check loads its entries on its first call: the primary key into the single entry field,
 * and the unique keys into a map keyed by constraint name. Every entry is bound to the table's
 * columns and gets a row lookup over its key columns. With checkAll set, the session's constraint
 * names choose which entries run, read either as a skip list or as a run list. A duplicate raises
 * ColumnViolationException for the primary key and DuplicateKeyException for a unique key.
 */
package com.daldalix.daffodildb.server.constraint;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.aggregate.ServerSession;
import com.daldalix.daffodildb.server.aggregate.TableStore;
import com.daldalix.daffodildb.server.infoschema.Context;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.sql.binding.ColumnBinder;
import com.daldalix.daffodildb.server.sql.binding.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.binding.ColumnName;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.TableDefinition;
import com.daldalix.daffodildb.server.datadictionarysystem.IndexDefinition;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class UniqueConstraintChecker {
  TableDefinition table;
  QualifiedIdentifier tableRef;
  boolean checkAll;
  ConstraintEntry entry = null;
  ColumnName columns;
  ColumnDescriptor[] columnDescriptors;
  /**
   * Makes table.getPrimaryKey run at most once; loadedAll does the same for table.getUniqueKeys.
   */
  boolean loadedEntry = false;
  boolean loadedAll = false;
  /**
   * Unique-key entries, keyed by each index definition's constraint name.
   */
  HashMap entries;
  RowAccessor currentRow;
  /**
   * Maps column positions to the names used in the DSE1291 and DSE1255 messages.
   */
  ColumnMetaData columnResolver;

  public UniqueConstraintChecker(TableDefinition table, QualifiedIdentifier tableRef,
                                 boolean checkAll) throws DatabaseException {
    this.table = table;
    this.tableRef = tableRef;
    this.checkAll = checkAll;
    entries = new HashMap();
    columns = new ColumnName();
    columns.setTableName(new String[] {
        tableRef.catalogName, tableRef.schemaName, tableRef.tableName});

  }

  public synchronized void checkInsert(int[] insertPos, Context cc,
                                       ExecutionContext ec) throws
      DatabaseException {
    // After a first pass that found no primary key, loadedEntry leaves ui null, so every later
    // call returns here at once.
    if (entry == null) {
      IndexDefinition ui = null;
      if (!loadedEntry) {
        ui = table.getPrimaryKey();
        loadedEntry = true;
      }
      if (ui == null) {
        return;
      }
      // checker initialization
      columns.tableDetails = ec.getTableDetails(columns.getTableName());
      columnResolver = cc.getColumnMetaData(tableRef);
      loadSingleEntry(ui, ec, entry);
    }
    currentRow = cc.getCurrentRow();
    // Without checkAll the primary key is always checked, whatever the session settings say.
    if (!checkAll) {
      checkSingleEntry(currentRow);
      return;
    }
    ArrayList constrainedNames = getConstrainedNames(cc.getSession());
    // Exclude mode: a null list excludes nothing; otherwise the key is skipped when its name is in
    // the list, matched case-sensitively by contains.
    if (cc.isExcludeList()) {
      // Entries to be check : Not in ConstrainedList
      if (constrainedNames == null) {
        //  all are to be checked
        checkSingleEntry(currentRow);
      } else {
        if (!constrainedNames.contains(entry.name)) {
          checkSingleEntry(currentRow);
        }
      }
    } else {
      // Entries to be check : In ConstrainedList
      if (constrainedNames == null) {
        return;
      } else {
        ConstraintEntry ent = null;
        for (int i = 0; i < constrainedNames.size(); i++) {
          String name = (String) constrainedNames.get(i);
          if (entry.name.equalsIgnoreCase(name)) {
            checkSingleEntry(currentRow);
          }
        }
      }
    }
  }

  /**
   * Uses the same selection scheme as checkInsert for the unique keys, and enforces each selected
   * entry whether or not its columns changed.
   */
  public synchronized void checkInsertAll(int[] insertPos, Context cc,
                                          ExecutionContext ec) throws
      DatabaseException {
    if (entries.size() == 0) {
      IndexDefinition[] ui = null;
      if (!loadedAll) {
        ui = table.getUniqueKeys();
        loadedAll = true;
      }
      if (ui == null) {
        return;
      }
      // checker initialization
      columns.tableDetails = ec.getTableDetails(columns.getTableName());
      columnResolver = cc.getColumnMetaData(tableRef);
      loadEntries(ui, ec, entries);
    }
    currentRow = cc.getCurrentRow();
    if (!checkAll) {
      checkAllEntries(currentRow);
      return;
    }
    ArrayList constrainedNames = getConstrainedNames(cc.getSession());
    ConstraintEntry entry = null;
    if (cc.isExcludeList()) {
      // Entries to be check : Not in ConstrainedList
      if (constrainedNames == null) {
        checkAllEntries(currentRow);
      } else {
        // Names from the list that match no entry have no effect here, and in the include branch
        // below.
        ArrayList exist = entriesNotIn(constrainedNames);
        for (int i = 0; i < exist.size(); i++) {
          enforceEntry( (ConstraintEntry) exist.get(i), currentRow);
        }
      }
    } else {
      // Entries to be check : In ConstrainedList
      if (constrainedNames == null) {
        return;
      } else {
        ConstraintEntry ent = null;
        for (int i = 0; i < constrainedNames.size(); i++) {
          String name = (String) constrainedNames.get(i);
          if (entries.containsKey(name)) {
            enforceEntry( (ConstraintEntry) entries.get(name), currentRow);
          }
        }
      }
    }
  }

  /**
   * Update variant: checkEntry skips any entry whose isAffectedBy(insertPos) is false.
   */
  public synchronized void checkUpdate(int[] insertPos, Context cc,
                                       ExecutionContext ec) throws
      DatabaseException {
    if (entries.size() == 0) {
      IndexDefinition[] ui = null;
      if (!loadedAll) {
        ui = table.getUniqueKeys();
        loadedAll = true;
      }
      if (ui == null) {
        return;
      }
      // checker initialization
      columns.tableDetails = ec.getTableDetails(columns.getTableName());
      cc.getColumnMetaData(tableRef);
      loadEntries(ui, ec, entries);
    }
    currentRow = cc.getCurrentRow();
    if (!checkAll) {
      checkEntriesFor(currentRow, insertPos);
      return;
    }
    ArrayList constrainedNames = getConstrainedNames(cc.getSession());
    ConstraintEntry entry = null;
    if (cc.isExcludeList()) {
      // Entries to be check : Not in ConstrainedList
      if (constrainedNames == null) {
        checkEntriesFor(currentRow, insertPos);
      } else {
        ArrayList exist = entriesNotIn(constrainedNames);
        for (int i = 0; i < exist.size(); i++) {
          checkEntry( (ConstraintEntry) exist.get(i), currentRow, insertPos);
        }
      }
    } else {
      // Entries to be check : In ConstrainedList
      if (constrainedNames == null) {
        return;
      } else {
        ConstraintEntry ent = null;
        for (int i = 0; i < constrainedNames.size(); i++) {
          String name = (String) constrainedNames.get(i);
          if (entries.containsKey(name)) {
            checkEntry( (ConstraintEntry) entries.get(name), currentRow,
                       insertPos);
          }
        }
      }
    }
  }

  /**
   * Reads the row's key and passes it to the lookup. If isValueMatch accepts it and next() finds a
   * row, the fetched key is compared element by element with Arrays.equals: {5,"a"} against
   * {5,"a"} throws DSE1032, which callers rewrap.
   */
  private synchronized void verifyUnique(ConstraintEntry entry,
                                         RowAccessor ra) throws
      DatabaseException {
    Object[] current = extractKey(entry.columnIndexes, ra.getRowSet());
    Row checker = entry.getChecker();
    if (checker.isValueMatch(current)) {
      if (checker.next()) {
        Object[] prevs = (Object[]) checker.fetchValues(entry.columnIndexes);
        if (Arrays.equals(current, prevs)) {
          throw new DuplicateKeyException("DSE1032", null);
        }
      }
    }
  }

  /**
   * Keeps the order of cpos: for {2,0} it returns the values of columns 2 and 0, in that order.
   */
  private Object[] extractKey(int[] cpos, RowSet rs) throws DatabaseException {
    Object[] key = new Object[cpos.length];
    for (int i = 0; i < cpos.length; i++) {
      key[i] = rs.getValue(cpos[i]);
    }
    return key;
  }

  /**
   * True only when every listed value is null; an empty cpos gives true.
   */
  private boolean isAllNull(RowSet vals, int[] cpos) throws DatabaseException {
    for (int i = 0; i < cpos.length; i++) {
      if (vals.getValue(cpos[i]) != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Binds each index condition to this table's columns, opens a lookup over the key columns, and
   * stores the entry by name; two indexes with the same name leave only the later one.
   */
  private void loadEntries(IndexDefinition[] ui, ExecutionContext ec,
                           HashMap store) throws DatabaseException {
    for (int i = 0; i < ui.length; i++) {
      ConditionExpression con = ui[i].getCondition();
      ColumnBinder.bindColumns(ec, con.getColumnReferences(),
                                      new ColumnName[] {
                                      columns}, null, new ArrayList());
      Row checker = ( (TableStore) ec).getRowLookup(tableRef, ui[i].getColumnIndexes());
      ConstraintEntry ce = new ConstraintEntry(checker, ui[i].getColumnIndexes(), con);
      String keyName = ui[i].getQualifiedName().getName();
      ce.setName(keyName);
      ce.setConstraintAttributes(ui[i].getConstraintAttributes());
      store.put(keyName, ce);
    }
  }

  /**
   * Unlike loadEntries, sets no constraint attributes and stores the entry in this.entry.
   */
  private void loadSingleEntry(IndexDefinition ui, ExecutionContext ec,
                               ConstraintEntry entry) throws DatabaseException {

    ConditionExpression con = ui.getCondition();
    ColumnBinder.bindColumns(ec, con.getColumnReferences(), new ColumnName[] {columns},
                                    null, null);
    Row checker = ( (TableStore) ec).getRowLookup(tableRef, ui.getColumnIndexes());
    this.entry = new ConstraintEntry(checker, ui.getColumnIndexes(), con);
    String keyName = ui.getQualifiedName().getName();
    this.entry.setName(keyName);
  }

  private ColumnReference[] toKeyValues(Object[] o) throws DatabaseException {
    int len = o.length;
    ColumnReference[] retVal = new ColumnReference[len];
    for (int i = 0; i < len; i++) {
      retVal[i] = (ColumnReference) o[i];
    }
    return retVal;
  }

  /**
   * An all-null key is never checked, so several such rows can coexist. DSE1032 becomes a
   * DuplicateKeyException naming the constraint and table; any other DatabaseException ends this
   * entry's check without propagating.
   */
  private void checkEntry(ConstraintEntry entry, RowAccessor ra, int[] cpos) throws
      DatabaseException {
    Object[] newItems = null;
    Object[] keyValues = null;
    if (entry.isAffectedBy(cpos)) {
      entry.prepare();
      if(isAllNull(ra.getRowSet(), entry.columnIndexes)) return;
      try{
      verifyUnique(entry, ra);
      }catch(DatabaseException dbe){
        dbe.printStackTrace();
        if(dbe.getMessageId().equalsIgnoreCase("DSE1032")){
            DuplicateKeyException de = new DuplicateKeyException(
             "DSE1032", new Object[] {
                entry.name, tableRef.getIdentifier()});
            de.setSourceTable(tableRef);
            de.setRowValues(ra.getRowSet());
            throw de;
          }else return;
      }
    }
  }

  /**
   * Same as checkEntry without the isAffectedBy filter.
   */
  private void enforceEntry(ConstraintEntry entry, RowAccessor ra) throws
      DatabaseException {
    Object[] newItems = null;
    Object[] keyValues = null;
    entry.prepare();
    if(isAllNull(ra.getRowSet(), entry.columnIndexes)) return;
    try{
    verifyUnique(entry, ra);
    }catch(DatabaseException dbe){
    	if (dbe.getMessageId().equalsIgnoreCase("DSE1032")) {
            DuplicateKeyException de = new DuplicateKeyException(
             "DSE1032", new Object[] {
                entry.name, tableRef.getIdentifier()});
            de.setSourceTable(tableRef);
            de.setRowValues(ra.getRowSet());
            throw de;
    	}
    }
  }

  /**
   * Takes an element before testing hasNext, so the map must be non-empty.
   */
  private ArrayList entriesNotIn(ArrayList names) {
    ArrayList constEntries = new ArrayList();
    Iterator iter = entries.keySet().iterator();
    ConstraintEntry entry = null;
    String name = null;
    while (true) {
      name = (String) iter.next();
      if (!names.contains(name)) {
        entry = (ConstraintEntry) entries.get(name);
        constEntries.add(entry);
      }
      if (!iter.hasNext()) {
        break;
      }
    }
    return constEntries;
  }

  /**
   * The first duplicate throws, so the remaining entries go unchecked.
   */
  private void checkAllEntries(RowAccessor ra) throws DatabaseException {
    ConstraintEntry entry = null;
    Iterator iter = entries.keySet().iterator();
    while (iter.hasNext()) {
      entry = (ConstraintEntry) entries.get(iter.next());
      enforceEntry(entry, ra);
    }
  }

  /**
   * Like entriesNotIn, it needs at least one entry in the map.
   */
  private void checkEntriesFor(RowAccessor ra, int[] cpos) throws
      DatabaseException {
    Iterator iter = entries.keySet().iterator();
    ConstraintEntry entry = null;
    while (true) {
      entry = (ConstraintEntry) entries.get(iter.next());
      checkEntry(entry, ra, cpos);
      if (iter.hasNext() == false) {
        break;
      }
    }

  }

  /**
   * A null result is read as check everything in exclude mode and check nothing in include mode.
   */
  private ArrayList getConstrainedNames(ServerSession session) throws
      DatabaseException {
    return session.getConstraintSettings().getConstraintNames(tableRef);
  }

  /**
   * Any null key column fails at once with DSE1291 before the lookup. A duplicate becomes DSE1255,
   * carrying the table, the row and the key column names in key order.
   */
  private void checkSingleEntry(RowAccessor ra) throws DatabaseException {
    int[] pos = entry.columnIndexes;
    for (int i = 0; i < pos.length; i++) {
      if (ra.getRowSet().getValue(pos[i]) == null) {
        throw new DatabaseException("DSE1291",
                                    new Object[] {columnResolver.getColumnName(
            pos[i]), tableRef.getIdentifier()});
      }
    }
    try{
      verifyUnique(entry, ra);
    }catch(DatabaseException dbe){
        if(dbe.getMessageId().equalsIgnoreCase("DSE1032")){
            String[] columnname = new String[pos.length];
            for(int i = 0; i < pos.length; i++){
              columnname[i] = columnResolver.getColumnName(pos[i]);
            }
            ColumnViolationException ce = new ColumnViolationException("DSE1255", new Object[] {entry.name, tableRef.getIdentifier()
                });
            ce.setSourceTable(tableRef);
            ce.setRowValues(ra.getRowSet());
            ce.setColumnNames(columnname);
            throw ce;
          }
    }
    }
}
