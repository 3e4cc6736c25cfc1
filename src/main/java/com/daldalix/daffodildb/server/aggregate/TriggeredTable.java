/*
 * Wraps a table's versioned row operations so that aggregate trackers see changes and cursors come
 * back with aggregate fields filled in. Reads go through the delegate and are wrapped with one
 * updater per non-null tracker, while inserts pass straight through. Updates to accumulating
 * columns are sent to their trackers instead of the delegate. Deletes notify the trackers after
 * the delegate has deleted the row. The commit and update hooks call the delegate first and then
 * let the trackers refresh or recalculate. updateColumnCascade replays this session's pending
 * insert, update and delete rows through the trackers.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.aggregate.NullValues;
import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.infoschema.Context;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.column.ColumnName;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.contract.ValueConverter;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.trigger.DataType;
import com.daldalix.daffodildb.server.trigger.UpdateEvent;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetaData;
import com.daldalix.daffodildb.server.datasystem.row.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.row.RowSet;
import com.daldalix.daffodildb.server.datasystem.interfaces.KeyValuePair;
import com.daldalix.daffodildb.server.datasystem.interfaces.PositionalCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;

import java.util.ArrayList;

public class TriggeredTable implements TableDataAccess {
  TableMetadata table;
  VersionedRowOperation delegate;
  /**
   * updateRow indexes this array by column position (triggers[cols[index]]), and the other methods
   * walk it in full, so slots may be null and are skipped.
   */
  RowOperations triggers[];
  /**
   * Column descriptors, possibly null; only those reporting isAccumulating take part in
   * updateRow's rerouting.
   */
  DataType indexes[];
  SessionContext context;
  QualifiedIdentifier owner;
   public final int version = 1;
  /**
   * Key column positions; they are given to each cursor and used to read key values from result
   * rows in updateColumnCascade.
   */
  int keyColumns[];
  ColumnMetaData dictionary;
  public TriggeredTable(TableMetadata table, VersionedRowOperation delegate,RowOperations[] triggers,DataType indexes[],int keyColumns[],SessionContext context,QualifiedIdentifier owner,ColumnMetaData dict) {
    this.table = table;
    this.delegate = delegate;
    this.triggers = triggers;
    this.indexes = indexes;
    this.keyColumns = keyColumns;
    this.context = context;
    this.owner = owner;
    this.dictionary=dict;
  }
  public DataEvent insertForTransaction(int cols[], Object[] values)throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method insertForTransaction() not yet implemented.");
  }

  public Row getIterator(ConditionExpression whereClause, DefaultOrder order,
                             String[] expressionTables,
                             ColumnName columnNames,ExecutionContext context) throws
      DatabaseException {
    // Updaters are built anew on every call, so each returned cursor gets its own set, in tracker
    // order, with null slots skipped.
    Row iterator = delegate.getIterator(whereClause, order,expressionTables, columnNames,context);
    ArrayList updaters = new ArrayList();
    for(int i = 0;i < triggers.length ; ++i){
      if(triggers[i] != null) updaters.add(triggers[i].buildUpdater());
    }
    ExpressionTransformer[] updaterList = (ExpressionTransformer[])updaters.toArray(new ExpressionTransformer[updaters.size()]);
    return new TriggeredCursor(iterator,updaterList,keyColumns,dictionary);
  }
  public DataEvent insert(int cols[], Object[] values) throws DatabaseException{
    return delegate.insert(cols,values);
  }
  /**
   * Splits the update. When an accumulating descriptor maps to an updated column, the accumulated
   * value goes to the tracker in that column's slot, and the remaining columns go to the delegate.
   * The mapped position is the descriptor's column position plus the cursor factory's column
   * offset minus one. Example: cols {3,7} with 7 accumulating sends tracker 7 the merged value,
   * and the delegate writes only column 3.
   */
  public DataEvent updateRow(Row cursor, int[] cols, Object[] values)throws
      DatabaseException {
    RowSet store = cursor.getStore();
    Object oldValues[] = store.getValues();
    // Trackers receive this copy of the old row rather than the store's array.
    Object newValues[] = new Object[oldValues.length];
    System.arraycopy(oldValues,0,newValues,0,oldValues.length);
    ArrayList accumulators = new ArrayList();
    if(indexes != null){
      for(int i = 0 ; i < indexes.length ; i++){
        if(indexes[i].isAccumulating()){
          int index = DebugUtils.indexOf(cols,indexes[i].getColumnPosition()+CursorFactory.getColumnOffset()-1);
          if(index > -1){
            accumulators.add(new Integer(cols[index]));
            triggers[cols[index]].onUpdate(newValues,indexes[i].accumulate(cols[index],oldValues[cols[index]],values[index]));
          }
        }
      }
    }
    // No accumulating column was touched, so the delegate performs the whole update.
    if(accumulators.size() == 0){
      return delegate.updateRow(cursor,cols, values);
    }
    int size = accumulators.size();
    Object[] nonAccumulatedValues = new Object[cols.length - size];
    int[] nonAccumulatedCols = new int[cols.length - size];
    int count = 0;
    // Keeps each column not recorded in accumulators, with its value, in the original order.
    for (int i = 0; i < cols.length; i++) {
      int j = 0;
      for (; j < size; j++) {
        if ( ((Integer)accumulators.get(j)).intValue() == cols[i]) {
          break;
        }
      }
      if ( j == size) {
        nonAccumulatedCols[count] = cols[i];
        nonAccumulatedValues[count] = values[i];
        count++;
      }
    }
    // Any remaining plain columns are written by the delegate, and its event is returned.
    if(nonAccumulatedCols.length > 0){
      return delegate.updateRow(cursor, nonAccumulatedCols, nonAccumulatedValues);
    }
    // Every updated column was accumulating, so nothing is written through the delegate. The
    // caller still gets an UpdateEvent, built over a clone of the row with the new values applied.
    RowSet rs = (RowSet)store.clone();
    RowAccessor accessor = new RowAccessor(rs);
    rs.setValues(cols,values);
    return new UpdateEvent(owner,accessor,((SessionContext)context).getSessionId(),cols,values,null,null);
  }
  public DataEvent deleteRow(Row cursor)throws DatabaseException {
    // The values are read before the delegate deletes the row, so the trackers receive the removed
    // row.
    Object values[] = cursor.getStore().getValues();
    DataEvent event = delegate.deleteRow(cursor);
    for(int i = 0 ; i < triggers.length ; ++i){
      if(triggers[i] != null) triggers[i].onDelete(values);
    }
    return event;
  }
  public Row getIteratorInternal(ConditionExpression whereClause, DefaultOrder order,
                             String[] expressionTables,
                             ColumnName columnNames,ExecutionContext context) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getIteratorInternal() not yet implemented.");
  }
  public Row getForeignConstraintIterator(ConditionExpression whereClause,
                                      DefaultOrder order, String[] tables,
                                      ColumnName startingPosition,
                                      TableMetadata parentTable) throws
      DatabaseException {
       throw new UnsupportedOperationException(
        "Method getForeignConstraintIterator() not yet implemented.");
  }
  public void updateColumnCascade(Transaction transaction, Object referenceKey,Context context) throws DatabaseException{
    // walks this session's insert, update and delete cursors and passes each row through the triggers
    ValueConverter vc = CursorFactory.getValueConverter();
    // Insert pass: matches rows carrying this session id twice and a null value. Each row is
    // passed to the trackers' onDelete and then flushed from the insert cursor.
    Row triggerFetcher = delegate.getInsertCursor();
    triggerFetcher.open(toColumns(vc.toValues(null)), new Object[]{this.context.getSessionId(),this.context.getSessionId(),NullValues.NULL_VALUE},1);
    RowModifier updator = null;
    if(triggerFetcher.first()){
      do{
        RowSet current = triggerFetcher.getStore();
        for(int i = 0 ; i < triggers.length ; ++i){
          if(triggers[i] != null){
            triggers[i].onDelete(current);
          }
        }
        updator = (RowModifier)triggerFetcher;
        updator.flush();
      }while(triggerFetcher.next());
    }
    ColumnReference[] fields = toColumns(CursorFactory.getKeyCondition().getColumns(null));
    Row insertFetcher = triggerFetcher;
    triggerFetcher = delegate.getUpdateCursor();
    triggerFetcher.open(fields, new Object[]{this.context.getSessionId(),NullValues.NULL_VALUE},1);
    RowBuffer values2,copy;
    // The insert cursor's row count chooses which table index serves as results for the update and
    // delete passes.
    int activeTrigger = ((PositionalCursor)insertFetcher).getRowCount();
    Row results = table.getIndex(activeTrigger);
    if(triggerFetcher.first()){
      do{
        values2 = (RowBuffer)triggerFetcher.getStore();
        copy = (RowBuffer)values2.clone();
        // Update pass: field 2 of the clone takes referenceKey. When results holds the current
        // key, the clone also takes that row's key values, passes through each tracker's updater
        // and onDelete, and is written back to results. The cursor row is then flushed.
        copy.setField(2,referenceKey);
        values2.getValues();
        if(results.isValueMatch(((KeyValuePair)triggerFetcher.getCurrentRow()).getValue())){
          Object[] keys = (Object[])results.fetchValues(keyColumns);
          copy.setValues(keyColumns,keys);
          for(int i = 0 ; i < triggers.length ; ++i){
            if(triggers[i] != null){
              copy=triggers[i].buildUpdater().apply(copy);
              triggers[i].onDelete(copy);
            }
          }
          ((ValueWriter)results).updateValues(transaction,new int[]{values2.getValues().length},copy.getValues());
        }
        updator = (RowModifier)triggerFetcher;
        updator.flush();
      }while(triggerFetcher.next());
    }
    // Delete pass: the same steps as the update pass, except that field 1 takes referenceKey, no
    // match against results is checked, and all values are written back.
    triggerFetcher = delegate.getDeleteCursor();
    fields = toColumns(CursorFactory.getCascadeCondition().getColumns(null));
    triggerFetcher.open(fields, new Object[]{this.context.getSessionId(),NullValues.NULL_VALUE},1);
    if(triggerFetcher.first()){
      do{
        values2 = ((RowBuffer)triggerFetcher.getStore());
        copy = (RowBuffer)values2.clone();
        copy.setField(1,referenceKey);
        for(int i = 0 ; i < triggers.length ; ++i){
          if(triggers[i] != null){
            copy = triggers[i].buildUpdater().apply(copy);
            triggers[i].onDelete(copy.getValues());
          }
        }
        ((ValueWriter)results).updateValues(transaction,copy.getValues());
        updator = (RowModifier)triggerFetcher;
        updator.flush();
      }while(triggerFetcher.next());
    }
  }
  private ColumnReference[] toColumns(Object data[]) throws DatabaseException{
    ColumnReference[] columns = new ColumnReference[data.length];
    for(int i = 0 ; i < data.length ; ++i){
      columns[i] = (ColumnReference)data[i];
    }
    return columns;
  }
  /**
   * The delegate goes first, then each non-null tracker refreshes; afterCommit keeps the same
   * order.
   */
  public void beforeCommit(Context context) throws DatabaseException{
    delegate.beforeCommit(context);
    for(int i = 0 ; i < triggers.length ; ++i){
      if(triggers[i] != null) triggers[i].refresh(context);
    }
  }
  public void afterCommit(Context context) throws DatabaseException{
    delegate.afterCommit(context);
    for(int i = 0 ; i < triggers.length ; ++i){
      if(triggers[i] != null) triggers[i].refresh(context);
    }
  }
  public void setReadOnly(boolean readOnly) throws DatabaseException{
    delegate.setReadOnly(readOnly);
  }
  public boolean isOpen()throws DatabaseException {
     return delegate.isOpen();
  }
  /**
   * The delegate prepares first, then each tracker merges its pending rows for this transaction.
   */
  public void beforeUpdate(Object transaction,Context context) throws DatabaseException{
    delegate.beforeUpdate(transaction,context);
    for(int i =0 ; i < triggers.length ; ++i){
      if(triggers[i] != null) triggers[i].recalculate(transaction,context);
    }
  }
  public ResourceLock getMetadata() throws DatabaseException{
    return delegate.getMetadata();
  }
  public QualifiedIdentifier getOwner(){
    return owner;
  }
  /**
   * Always 1, the same value as the version field.
   */
  public int getVersion() throws DatabaseException{
    return 1;
  }
  public void performCommitInParentListener(Object transaction, Context context) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method performCommitInParentListener() not yet implemented.");
  }
  public DataEvent deleteVersion(Row iterator, java.sql.Date transactionVersion) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method deleteVersion() not yet implemented.");
  }
  public DataEvent updateVersion(Row iterator, int[] columns, Object[] values,java.sql.Date transactionVersion) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method updateVersion() not yet implemented.");
  }
  public DataEvent insertVersion(int[] columns, Object[] values,java.sql.Date transactionVersion) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method insertVersion() not yet implemented.");
  }
  public void setInsert(boolean b) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setInsert() not yet implemented.");
  }
  public void setInsertDelete(boolean b) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setInsertDelete() not yet implemented.");
  }
  public void setDelete(boolean b) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setDelete() not yet implemented.");
  }
}
