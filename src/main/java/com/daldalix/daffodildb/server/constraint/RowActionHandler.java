/*
 * Applies one dependent table's action for a changed row. It finds dependent rows through a key
 * condition bound to the old key values, then passes each match to a RowProcessor, either with no
 * values or with new values for the key columns (nulls, evaluated column defaults, or the new
 * row's key values), or it throws DSE1290 when a match exists. Both execute overloads save the
 * per-call fields, set them from the SessionContext, pick an action from tableType and the
 * operation code, and restore the fields in finally. Because of that restore, a nested call on the
 * same handler leaves the outer call's state intact. The per-index ConstraintEntry objects are
 * rebuilt on each call, and every action walks indexes by position.
 */
package com.daldalix.daffodildb.server.constraint;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.TableInfo;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.infoschema.RowProcessor;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Vector;

public class RowActionHandler {
  /**
   * Set only for the length of an execute call and restored when it ends.
   */
  private SessionContext source;
  private RowAccessor dataSource;
  private DataDictionary dictionary;
  TableInfo table;
  QualifiedIdentifier indexInfo;
  QualifiedIdentifier indexName;
  int[] selectedColumns;
  DatabaseSession2 transaction;
  ArrayList indexes;
  /**
   * Old row of the data source; fillValues binds the key condition from it.
   */
  RowBuffer values;
  /**
   * New row of the data source; applyKeys and applyRowValues copy key values from it.
   */
  RowBuffer rawValues;
  /**
   * One ConstraintEntry per element of indexes, aligned by position; replaced by initHandlers on
   * every execute.
   */
  ArrayList handlers;
  /**
   * Positions of the key columns in the source rows; entry j pairs with columnIndexes[j].
   */
  int[] columnPositions;
  /**
   * Column numbers in the dependent rows that the actions update.
   */
  int[] columnIndexes;
  boolean cascade;
  /**
   * Read from the table on each call; the value 11 makes execute return before any entries are
   * built.
   */
  int operationType;
  int tableType;
  /**
   * Null until setChangedColumns runs, so hasChanged needs that call first.
   */
  BitSet changedColumns = null;
  BitSet emptyBits = null;
  int bitLength = 0;
  TableDetail query;
  /**
   * Key condition from table.getKeyCondition(false), built once and shared by every entry.
   */
  ConditionExpression keyTemplate;

  public RowActionHandler(TableInfo table, DataDictionary dictionary,
                          boolean cascade, DatabaseSession2 transaction) throws
      DatabaseException {
    this.dictionary = dictionary;
    this.cascade = cascade;
    this.table = table;
    this.transaction = transaction;
    // Fills the column maps, the indexes list and query before any execute can run.
    loadMetadata();
    handlers = new ArrayList(1);
    keyTemplate = createKeyTemplate();
  }

  private void loadMetadata() throws DatabaseException {
    columnPositions = table.getColumnPositions();
    columnIndexes = table.getColumnIndexes();
    tableType = table.getTableType();
    this.indexInfo = table.getIndexInfo();
    this.indexName = table.getIndexName();
    query = new TableDetail();
    indexes = table.getIndexes();
    // query is named from indexInfo's catalog, schema and name parts.
    query.setTableName(new String[] {indexInfo.catalog, indexInfo.schema,
                       indexInfo.name});
  }

  /**
   * Whole-row variant, reading table.getOperationType(). Code 9 runs processAllRows for any
   * tableType. A combination that matches no branch does nothing more after initHandlers has
   * already opened the row iterators.
   */
  public void execute(SessionContext context) throws DatabaseException {
    SessionContext savedSource = source;
    RowAccessor savedDataSource = dataSource;
    RowBuffer savedRawValues = rawValues;
    RowBuffer savedValues = values;
    int savedOperationType = operationType;
    ArrayList savedHandlers = handlers;
    try {
      operationType = table.getOperationType();
      source = context;
      dataSource = source.getDataSource();
      rawValues = dataSource.getNewRow();
      values = dataSource.getOldRow();
      // Looked up before the check for code 11, so the table definition is fetched even when
      // nothing else runs.
      query.tableDefinition = transaction.getTableDefinition(query.getQualifiedIdentifier());
      if (operationType == 11) {
        return;
      }
      initHandlers();
      // the action depends on the table type and the operation code
      if ( ( (tableType == 4) || (tableType == 5)) &&
          (operationType == 7)) {
        deleteAllRows();
      } else if ( ( (tableType == 4) || (tableType == 5)) &&
                 (operationType == 8)) {
        applyNullColumnsToAllRows();
      } else if (operationType == 9) {
        processAllRows();
      } else if ( ( (tableType == 4) || (tableType == 5)) &&
                 (operationType == 10)) {
        validateAllRows();
      } else if ( (tableType == 6) && (operationType == 7)) {
        applyAllRowsPlain();
      } else if ( (tableType == 6) && (operationType == 8)) {
        applyNullKeysToAllRows();
      } else if ( (tableType == 6) && (operationType == 10)) {
        rejectAllRows();
      }
    } finally {
      source = savedSource;
      dataSource = savedDataSource;
      rawValues = savedRawValues;
      values = savedValues;
      operationType = savedOperationType;
      handlers = savedHandlers;
    }
  }

  /**
   * Builds one entry per index on each call, with rows of its own: an action the execute runs on
   * the table itself (a self-referencing key) executes this handler again while the outer loop
   * still goes through its rows. Entry i is added at position i, so handlers.get(i) and
   * indexes.get(i) name the same index, and every action relies on that.
   */
  private void initHandlers() throws DatabaseException {
    handlers = new ArrayList(indexes.size());
    for (int i = 0; i < indexes.size(); i++) {
      // Every iterator uses the same keyTemplate on a different index; fillValues binds its values
      // later.
      RowIterator row = createRowHandle(keyTemplate, (QualifiedIdentifier) indexes.get(i));
      ConstraintEntry entry;
      entry = new ConstraintEntry(row, this.columnIndexes, keyTemplate);
      handlers.add(i, entry);
    }
  }

  private RowIterator createRowHandle(ConditionExpression condition, QualifiedIdentifier indexName) throws
      DatabaseException {
    return transaction.getRows(indexName, (RowCondition) condition);
  }

  private void deleteAllRows() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      deleteRow(i);
    }
  }

  /**
   * Binds the old key values, then passes every matching row, first to last, to that index's
   * RowProcessor with no new values.
   */
  private void deleteRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    ConditionExpression curCondition = curEntry.getCondition();

    fillValues(row, curCondition);

    if (row.seekFirst()) {
      RowProcessor curProcessor;
      indexes.get(curValue);
      curProcessor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        curProcessor.apply(row, source);
      }
      while (row.moveNext());
    }
  }

  private ConditionExpression createKeyTemplate() throws DatabaseException {
    return table.getKeyCondition(false);
  }

  /**
   * Binds the key condition to the new key values. operands[j] is read from values at
   * columnPositions[j], so columnPositions must hold at least as many entries as columnIndexes.
   * For table types other than 4, 5 and 6, operands stays null and setValues receives null. Every
   * action calls this before it tests row.seekFirst() to decide what to do.
   */
  private void fillValues(RowIterator curProcessor, ConditionExpression curCondition) throws
      DatabaseException {
    Object[] operands = null;
    if (tableType == 4) {
      operands = new Object[this.columnIndexes.length];
      int index = 0;
      for (int j = 0; j < this.columnIndexes.length; j++) {
        operands[j] = values.getValue(this.columnPositions[j]);
      }
    } else if (tableType == 6) {
      operands = new Object[this.columnIndexes.length];
      int index = 0;
      for (int j = 0; j < this.columnIndexes.length; j++) {
        operands[j] = values.getValue(this.columnPositions[j]);
      }


    }

    else if (tableType == 5) {
      operands = new Object[this.columnIndexes.length];
      for (int j = 0; j < this.columnIndexes.length; j++) {
        operands[j] = values.getValue(this.columnPositions[j]);
      }
    }
    // toRowArray casts each referenced column to Column, so getReferencedColumns must yield Column
    // objects or a ClassCastException follows.
    curProcessor.setConditionValues(this.toRowArray( (Object[]) curCondition.
                                           getReferencedColumns(null)), operands, 1);
  }

  private void processAllRows() throws DatabaseException {
    // After initHandlers, handlers.size() equals indexes.size(), so this loop visits the same
    // entries as the loops that count over indexes.
    for (int i = 0; i < handlers.size(); i++) {
      processRow(i);
    }
  }

  /**
   * Sets every key column of each match to its default from the dictionary entry of that index,
   * evaluated again for each row. The two arrays are allocated once and overwritten for every row.
   */
  private void processRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    RowBuffer rowSet = null;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);

    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      int[] updatedPositions = new int[columnIndexes.length];
      Object[] updatedValues = new Object[columnIndexes.length];
      do {
        for (int j = 0; j < columnIndexes.length; j++) {
          updatedPositions[j] = columnIndexes[j];
          updatedValues[j] = dictionary.getColumnDefaults((QualifiedIdentifier) indexes.
              get(curValue)).getDefault(updatedPositions[j]).
              evaluate(transaction);

        }
        cursor.apply(row, updatedPositions, updatedValues, source);
      }
      while (row.moveNext());
    }
  }

  private void applyAllRowsPlain() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      applyRowPlain(i);
    }
  }

  /**
   * Nulls only the key columns that are non-null in the matched row, and skips apply when all are
   * already null. Example: columnIndexes {3,5} with column 3 = x and column 5 = null gives
   * updatedPositions {3} and one null value.
   */
  private void applyNullKeys(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);

    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        int[] updatedPositions = compactIndexes(columnIndexes,
            new RowBuffer(null, (Object[]) row.getRow()));
        if (updatedPositions.length != 0) {
          Object[] updatedValues = new Object[updatedPositions.length];
          for (int j = 0; j < updatedPositions.length; j++)
            updatedValues[j] = null;
          cursor.apply(row, updatedPositions, updatedValues, source);
        }
      }
      while (row.moveNext());
    }
  }

  /**
   * Same steps as deleteRow: each match goes to the processor with no new values.
   */
  private void applyRowPlain(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);

    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        cursor.apply(row, source);
      }
      while (row.moveNext());
    }
  }

  private void applyNullKeysToAllRows() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      applyNullKeys(i);
    }
  }

  private void rejectAllRows() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      requireRow(i);
    }
  }

  /**
   * Throws DSE1290, naming the table owner and indexName, as soon as any index finds a row
   * matching the old key; it returns normally only when no index does.
   */
  private void requireRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    if ( (row.seekFirst()) || (row == null)) {
      throw new DatabaseException("DSE1290", new Object[] {table.getOwner().
                                  getName(), indexName.getName()});
    }
  }

  /**
   * Column-change variant, reached from RowActionGroup.executeForKeys after hasChanged passes. It
   * reads getColumnOperationType instead and keeps selectedColumns for collectMatchingColumns.
   * Here code 9 reaches refreshAllRows only for types 4 and 5, and type 6 has a code 9 branch of
   * its own.
   */
  public void execute(SessionContext context, int[] selectedColumns) throws
      DatabaseException {
    SessionContext savedSource = source;
    RowAccessor savedDataSource = dataSource;
    RowBuffer savedRawValues = rawValues;
    RowBuffer savedValues = values;
    int savedOperationType = operationType;
    ArrayList savedHandlers = handlers;
    try {
      source = context;
      dataSource = source.getDataSource();
      rawValues = dataSource.getNewRow();
      values = dataSource.getOldRow();
      operationType = table.getColumnOperationType();
      this.selectedColumns = selectedColumns;
      query.tableDefinition = transaction.getTableDefinition(query.getQualifiedIdentifier());
      if (operationType == 11) {
        return;
      }
      initHandlers();
      // the action depends on the table type and the operation code
      if ( ( (tableType == 4) || (tableType == 5)) &&
          (operationType == 7)) {
        applyAllRows();
      } else if ( ( (tableType == 4) || (tableType == 5)) &&
                 (operationType == 8)) {
        applyNullColumnsToAllRows();
      } else if ( ( (tableType == 4) || (tableType == 5)) &&
                 (operationType == 9)) {
        refreshAllRows();
      } else if ( ( (tableType == 4) || (tableType == 5)) &&
                 (operationType == 10)) {
        validateAllRows();
      } else if ( (tableType == 6) && (operationType == 7)) {
        applyKeysToAllRows();
      } else if ( (tableType == 6) && (operationType == 8)) {
        applyNullToAllRows();
      } else if ( (tableType == 6) && (operationType == 9)) {
        applyAllRowsWithValues();
      } else if ( (tableType == 6) && (operationType == 10)) {
        rejectAllRows();
      }
    } finally {
      source = savedSource;
      dataSource = savedDataSource;
      rawValues = savedRawValues;
      values = savedValues;
      operationType = savedOperationType;
      handlers = savedHandlers;
    }
  }

  /**
   * Copies new key values into the key columns that are non-null in the match.
   * selectNonNullIndexes returns positions into columnIndexes, and each position maps both the
   * target column and the source position. Example: columnIndexes {3,5}, columnPositions {0,1},
   * column 3 = null and column 5 = y give resetPositions {1}, resetColumns {5} and rawValues
   * position 1. Unlike applyNullKeys, apply runs even when the arrays are empty.
   */
  private void applyKeys(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);

    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        int[] resetPositions = selectNonNullIndexes(columnIndexes,
            new RowBuffer(null, (Object[]) row.getRow()));
        int[] resetColumns = new int[resetPositions.length];
        Object[] resetValues = new Object[resetPositions.length];
        for (int j = 0; j < resetPositions.length; j++) {
          resetColumns[j] = columnIndexes[resetPositions[j]];
          resetValues[j] = rawValues.
              getValue(this.columnPositions[resetPositions[j]]);
        }
        cursor.apply(row, resetColumns, resetValues, source);
      }
      while (row.moveNext());
    }
  }

  private void validateAllRows() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      validateRow(i);
    }
  }

  /**
   * Same test as requireRow, reached through the type 4 and 5 branches with code 10.
   */
  private void validateRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    if ( (row.seekFirst()) || (row == null)) {
      throw new DatabaseException("DSE1290", new Object[] {table.getOwner().
                                  getName(), indexName.getName()});
    }
  }

  private void applyNullToAllRows() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      applyNullRow(i);
    }
  }

  /**
   * Nulls every key column of each match, passing columnIndexes itself as the column array.
   */
  private void applyNullRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        Object[] changedValues = new Object[this.columnIndexes.length];
        for (int j = 0; j < this.columnIndexes.length; j++)
          changedValues[j] = null;
        cursor.apply(row, this.columnIndexes, changedValues, source);
      }
      while (row.moveNext());
    }
  }

  private void applyNullColumnsToAllRows() throws DatabaseException {
    for (int i = 0; i < handlers.size(); i++) {
      applyNullColumns(i);
    }
  }

  /**
   * Same nulls as applyNullRow, but passes a fresh copy of columnIndexes for each row.
   */
  private void applyNullColumns(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        int[] changedColumns = new int[this.columnIndexes.length];
        Object[] changedValues = new Object[this.columnIndexes.length];
        for (int j = 0; j < this.columnIndexes.length; j++) {
          changedColumns[j] = this.columnIndexes[j];
          changedValues[j] = null;
        }
        cursor.apply(row, changedColumns, changedValues, source);
      }
      while (row.moveNext());
    }
  }

  private void refreshAllRows() throws DatabaseException {
    for (int i = 0; i < handlers.size(); i++) {
      refreshRow(i);
    }
  }

  /**
   * Like processRow, each key column gets its default from the dictionary entry for
   * indexes.get(curValue), evaluated again for every matched row.
   */
  private void refreshRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    RowBuffer rowSet;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    DbObject expr;
    int[] updatedColumns = new int[columnIndexes.length];
    Object[] updatedValues = new Object[columnIndexes.length];
    if (row.seekFirst()) {
      Object updatedType = null;
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        rowSet = new RowBuffer(null, (Object[]) row.getRow());
        for (int j = 0; j < columnIndexes.length; j++) {
          updatedColumns[j] = this.columnIndexes[j];
          expr = dictionary.getColumnDefaults((QualifiedIdentifier) indexes.get(curValue)).getDefault(
              updatedColumns[j]);
          updatedValues[j] = expr.evaluate(transaction);

        }
        cursor.apply(row, updatedColumns, updatedValues, source);
      }
      while (row.moveNext());
    }
  }

  private void applyKeysToAllRows() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      applyKeys(i);
    }
  }

  private void applyAllRows() throws DatabaseException {
    for (int i = 0; i < handlers.size(); i++) {
      applyRowValues(i);
    }
  }

  /**
   * Copies the new row's key values into every key column of each match, with no null filter,
   * unlike applyKeys.
   */
  private void applyRowValues(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    RowProcessor cursor;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    if (row.seekFirst()) {
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        int[] updatedColumns = new int[this.columnIndexes.length];
        Object[] updatedValues = new Object[this.columnIndexes.length];
        for (int j = 0; j < this.columnIndexes.length; j++) {
          updatedColumns[j] = this.columnIndexes[j];
          updatedValues[j] = rawValues.getValue(this.columnPositions[j]);
        }
        cursor.apply(row, updatedColumns, updatedValues, source);
      }
      while (row.moveNext());
    }
  }

  private void applyAllRowsWithValues() throws DatabaseException {
    for (int i = 0; i < indexes.size(); i++) {
      applyRow(i);
    }
  }

  /**
   * Defaults come from indexInfo's column defaults, not from the per-index identifier that
   * processRow and refreshRow use.
   */
  private void applyRow(int curValue) throws DatabaseException {
    RowIterator row;
    ConditionExpression condition;
    DbObject expr;
    RowProcessor cursor;
    Object[] updatedValues;
    ConstraintEntry curEntry = (ConstraintEntry) handlers.get(curValue);
    row = curEntry.getRow();
    condition = curEntry.getCondition();
    fillValues(row, condition);
    if (row.seekFirst()) {
      Object updatedType = null;
      cursor = source.getProcessor((QualifiedIdentifier) indexes.get(curValue));
      do {
        updatedValues = new Object[this.columnIndexes.length];
        for (int j = 0; j < this.columnIndexes.length; j++) {
          expr = dictionary.getColumnDefaults(indexInfo).getDefault(this.
              columnIndexes[j]);
          updatedValues[j] = expr.evaluate(transaction);
        }
        cursor.apply(row, this.columnIndexes, updatedValues, source);
      }
      while (row.moveNext());
    }
  }

  /**
   * Returns the selectedColumns values that equal some key column, ordered by key column first,
   * and a duplicate appears once per match. Example: columnIndexes {2,4} and selected {4,2,4} give
   * {2,4,4}.
   */
  private int[] collectMatchingColumns() throws DatabaseException {
    Vector selectedSet = new Vector();
    for (int i = 0; i < columnIndexes.length; i++)
      for (int j = 0; j < selectedColumns.length; j++)
        if (selectedColumns[j] == columnIndexes[i]) {
          selectedSet.add(new Integer(selectedColumns[j]));
        }
    return toIntArray(selectedSet.toArray());
  }

  /**
   * Returns positions i into columnIndexes, not column numbers; the row is read at
   * columnIndexes[i].
   */
  private int[] selectNonNullIndexes(int[] columnIndexes,
                                     RowBuffer rowSet) throws
      DatabaseException {
    Vector selectedSet = new Vector(columnIndexes.length);
    for (int i = 0; i < columnIndexes.length; i++)
      if (rowSet.getValue(columnIndexes[i]) != null)
        selectedSet.add(new Integer(i));
    return toIntArray(selectedSet.toArray());
  }

  /**
   * Returns the column numbers whose row value is non-null, in their original order, using three
   * passes (mark with -1, count, copy). Example: {3,5,7} with column 5 null gives {3,7}.
   */
  private int[] compactIndexes(int[] columnIndexes, RowBuffer rowSet) throws
      DatabaseException {
    int[] indexSet = new int[columnIndexes.length];
    int selectedCount = 0;
    for (int i = 0; i < columnIndexes.length; i++)
      indexSet[i] = (rowSet.getValue(columnIndexes[i]) != null) ?
          columnIndexes[i] : -1;
    for (int i = 0; i < indexSet.length; i++)
      if (indexSet[i] != -1)
        selectedCount++;
    int[] selectedColumns = new int[selectedCount];
    int k = 0;
    for (int i = 0; i < indexSet.length; i++)
      if (indexSet[i] != -1)
        selectedColumns[k++] = indexSet[i];
    return selectedColumns;
  }

  /**
   * Selects positions i where the buffer value at columnIndexes[i] is non-null and differs from
   * the new row's value at columnPositions[i]; a null buffer value is never selected.
   */
  private int[] selectChangedIndexes(int[] columnIndexes, RowBuffer buffer) throws
      DatabaseException {
    Vector selectedSet = new Vector();
    for (int i = 0; i < columnIndexes.length; i++) {
      if ( (buffer.getValue(columnIndexes[i]) != null)
          && ! (buffer.getValue(columnIndexes[i]).equals(
          rawValues.getValue(this.columnPositions[i]))))
        selectedSet.add(new Integer(i));
    }
    return toIntArray(selectedSet.toArray());
  }

  /**
   * Reads the old and the new row at the same column number and keeps columns whose new value is
   * non-null and differs from the old. The old value must also be non-null, or equals is called on
   * null and throws NullPointerException.
   */
  private int[] selectChangedValues(int[] columnIndexes) throws
      DatabaseException {
    Vector selectedSet = new Vector(columnIndexes.length);
    for (int i = 0; i < columnIndexes.length; i++)
      if ( (rawValues.getValue(columnIndexes[i]) != null) &&
          ! (values.getValue(columnIndexes[i]).equals(rawValues.getValue(columnIndexes[
          i]))))
        selectedSet.add(new Integer(columnIndexes[i]));
    return toIntArray(selectedSet.toArray());
  }

  private int[] selectChangedKeys(int[] columnIndexes, int[] indexes,
                                  RowBuffer rowSet) throws DatabaseException {
    int[] indexSet = new int[columnIndexes.length];
    int selectedCount = 0;
    for (int i = 0; i < columnIndexes.length; i++)
      if ( (rowSet.getValue(columnIndexes[i]) != null) &&
          ! (values.getValue(indexes[i]).equals(rawValues.getValue(indexes[i])))) {
        indexSet[i] = i;
        selectedCount++;
      }
    int[] selectedColumns = new int[selectedCount];
    for (int i = 0; i < selectedCount; i++)
      selectedColumns[i] = this.columnIndexes[indexSet[i]];
    return selectedColumns;
  }

  /**
   * Null in gives null out; every element must be an Integer.
   */
  private int[] toIntArray(Object[] input) throws DatabaseException {
    if (input == null)
      return null;
    int[] array = new int[input.length];
    for (int i = 0; i < input.length; i++)
      array[i] = ( (Integer) input[i]).intValue();
    return array;
  }

  /**
   * Builds two iterators on indexInfo over the changed key columns, one bound to the old values
   * and one to the new, and hands them to compareRows. The local arrays values and rawValues hide
   * the fields, which are reached through this.
   */
  private void compareKeyRows(int[] changedColumns, QualifiedIdentifier indexInfo) throws
      DatabaseException {
    RowIterator tempProcessor;
    int[] keyColumns = selectChangedValues(changedColumns);
    ConditionExpression predicate;
    predicate = table.getConditionFor(keyColumns);
    ConditionExpression oldPredicate = table.getConditionFor(keyColumns);
    Object[] values = new Object[keyColumns.length];
    Object[] rawValues = new Object[keyColumns.length];
    for (int i = 0; i < keyColumns.length; i++) {
      Object col = this.values.getValue(keyColumns[i]);
      rawValues[i] = this.rawValues.getValue(keyColumns[i]);
      values[i] = col;
    }
    tempProcessor = transaction.getRows(indexInfo, (RowCondition) predicate);
    tempProcessor.setConditionValues(toRowArray(predicate.getReferencedColumns(
        null)), values, 1);
    RowIterator rawProcessor = transaction.getRows(indexInfo, (RowCondition) oldPredicate);
    rawProcessor.setConditionValues(toRowArray(oldPredicate.getReferencedColumns(
        null)), rawValues, 1);
    compareRows(tempProcessor, rawProcessor);
  }

  private void compareRows(RowIterator curProcessor, RowIterator prevRow) throws
      DatabaseException {
  }

  private int findRowIndex(RowIterator curProcessor, ConditionExpression predicate) throws
      DatabaseException {
    if (curProcessor.seekFirst()) {
    }
    return -1;
  }

  /**
   * bitLength is the highest set bit plus one (BitSet.length) and sizes hasChanged's working set.
   * emptyBits never gets a bit set and is the value compared against.
   */
  public void setChangedColumns(BitSet indexes) {
    bitLength = indexes.length();
    changedColumns = indexes;
    emptyBits = new BitSet(indexes.length());
  }

  /**
   * Sets the given column numbers, ANDs them with changedColumns and reports whether any bit
   * remains. Example: {1,4} against {4,6} leaves {4}, so the result is true. BitSet.equals ignores
   * capacity, so the comparison only tests for no set bits. A negative column number throws
   * IndexOutOfBoundsException.
   */
  public boolean hasChanged(int[] columnIndex) {
    BitSet indexes = new BitSet(bitLength);
    for (int i=0;i<columnIndex.length;i++) {
      indexes.set(columnIndex[i]);
    }
    indexes.and(changedColumns);
    return !indexes.equals(emptyBits);
  }

  /**
   * Casts each element, so a non-Column element throws ClassCastException.
   */
  public Column[] toRowArray(Object[] array) throws DatabaseException {
    int length = array.length;
    Column[] result = new Column[length];
    for (int i = 0; i < length; i++) {
      result[i] = (Column) array[i];
    }
    return result;
  }

  private void clearBits(BitSet bits) {

  }

}
