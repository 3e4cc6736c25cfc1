/*
 * Keeps a per-session side table (store index 0) of pending aggregate values for one column, and
 * turns that table into cursor updaters and merges into result rows. The insert and update hooks
 * add rows laid out as value, session id, then the key columns, and every hook that writes sets
 * the changed flag. buildUpdater chooses by table type between an updater over the parsed select
 * condition and one over that condition narrowed to a session id. recalculate does nothing until a
 * hook has set changed. It then folds each of this session's pending rows into its matching result
 * row, keeping the larger value, and refresh flushes the side table.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.Context;
import com.daldalix.daffodildb.server.column.ColumnName;
import com.daldalix.daffodildb.server.predicate.ConditionBuilder;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.predicate.ConditionParser;
import com.daldalix.daffodildb.server.rowdata.FieldAccessor;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;

public class SessionMaxTracker implements RowOperations {
  TableAccess table;
  TableMetadata store;
  int column;
  int keyColumns[];
  FieldAccessor cursorFactory;
  /**
   * Condition text that getSessionQuery parses lazily; getSessionIdQuery appends a session-id IN
   * clause to it.
   */
  String selectQuery;
  QualifiedIdentifier sessionId;
  int type;
  /**
   * Parsed conditions built on first use and reused on later calls.
   */
  private ConditionExpression sessionQuery,sessionIdQuery,joinQuery;
  /**
   * Name list holding only the session id's name, passed to every openRow call on the store.
   */
  ColumnName parser;
  /**
   * Set by the insert, update and delete hooks; recalculate skips all work while it is false.
   */
  boolean changed;
  public SessionMaxTracker(TableAccess table,TableMetadata store,int column,int keyColumns[],FieldAccessor cursorFactory,String selectQuery,QualifiedIdentifier sessionId, Integer type) {
    this.table = table;
    this.store = store;
    this.column = column;
    this.keyColumns = keyColumns;
    this.cursorFactory = cursorFactory;
    this.selectQuery = selectQuery;
    this.sessionId = sessionId;
    this.type = type;
    try {
      parser = new ColumnName();
      parser.setNames(new String[]{this.sessionId.getName()});
    }
    catch (DatabaseException ex) {
    }
  }

  /**
   * Adds one side-table row: the new aggregated value, the current session id, then the key values
   * in keyColumns order. Example: keyColumns {2,5} and row v give {v[column], session, v[2],
   * v[5]}.
   */
  public void onInsert(Object values)throws DatabaseException {
    Object value = ((Object[])values)[column];
    Object[] extraValues = new Object[keyColumns.length];
    for(int i = 0 ; i < keyColumns.length;++i){
      extraValues[i] = ((Object[])values)[keyColumns[i]];
    }
    Object sessionId = table.getSessionId();
    Object[] data = new Object[extraValues.length+2];
    data[0] = value;data[1] = sessionId;
    System.arraycopy(extraValues,0,data,2,extraValues.length);
    ((RowModifier)store.getIndex(0)).addRow(data);
    changed = true;
  }
  /**
   * Probes the side table with the old key values followed by the session id. On a match only
   * column 0 is overwritten with the new value; otherwise a new row is added in onInsert's layout.
   */
  public void onUpdate(Object oldValues,Object value) throws DatabaseException{
    Object[] extraValues = new Object[keyColumns.length];
    Object[] keys = new Object[keyColumns.length+1];
    for(int i = 0 ; i < keyColumns.length;++i){
      Object temp = ((Object[])oldValues)[keyColumns[i]];
      extraValues[i] = temp;
      keys[i] = temp;
    }
    Object sessionId = table.getSessionId();
    keys[keyColumns.length] = sessionId;
    RowFilterAccess temp = store.getIndex(0);
    if(temp.isValueMatch(keys)){
      ((RowModifier)temp).updateRow(new int[]{0},new Object[]{value});
    }else{
      Object[] data = new Object[extraValues.length+2];
      data[0] = value;data[1] = sessionId;
      System.arraycopy(extraValues,0,data,2,extraValues.length);
      ((RowModifier)temp).addRow(data);
    }
    changed = true;
  }
  /**
   * Probes with the old key values followed by the session id; only on a match is the side table
   * flushed and changed set.
   */
  public void onDelete(Object values)throws DatabaseException {
    Object[] keys = new Object[keyColumns.length+1];
    Object[] data = new Object[keyColumns.length+1];
    Object sessionId = table.getSessionId();
    keys[0] = sessionId;
    for(int i = 0 ; i < keyColumns.length;++i){
      Object temp = ((Object[])values)[keyColumns[i]];
      keys[i+1] = temp;data[i]=temp;
    }
    RowFilterAccess temp = store.getIndex(0);
    data[keyColumns.length] = sessionId;
    if(temp.isValueMatch(data)){
      ((RowModifier)temp).flush();
      changed = true;
    }
  }
  /**
   * Type 1 tables get a SessionRowUpdater over the plain select condition, and all others get a
   * SessionRowRefresher over the session-narrowed condition. In both cases the condition's columns
   * become the columns the updater binds its keys to.
   */
  public ExpressionTransformer buildUpdater() throws DatabaseException {
    if(table.getType() == 1){
      ConditionExpression tempCE = getSessionQuery();
      ColumnReference tempCR[] = toColumns(tempCE.getColumns(null));
      Row iterator  = tempCE.openRow(store,null,null,parser);
      return new SessionRowUpdater(table,column,keyColumns,iterator,tempCR,type);
    }else{
      ConditionExpression tempCE = getSessionIdQuery();
      ColumnReference tempCR[] = toColumns(tempCE.getColumns(null));
      Row iterator  = tempCE.openRow(store,null,null,parser);
      return new SessionRowRefresher(table,column,keyColumns,iterator,tempCR,type);
    }
  }
  private ConditionExpression getSessionQuery() throws DatabaseException {
    if(sessionQuery != null) return sessionQuery;
    sessionQuery = ConditionParser.parse(selectQuery);
    return sessionQuery;
  }
  private ConditionExpression getSessionIdQuery()throws DatabaseException {
    if(sessionIdQuery == null){
      StringBuffer preparedQuery = new StringBuffer(selectQuery);
      preparedQuery.append(" and ( sessionId IN (?) )");
      sessionIdQuery = ConditionParser.parse(preparedQuery.toString());
    }
    return sessionIdQuery;
  }
  /**
   * Combines the select condition with the shared session-id condition; recalculate uses it to
   * find the result row for a pending row's keys and transaction.
   */
  private ConditionExpression getJoinQuery() throws DatabaseException {
    if(joinQuery != null) return joinQuery;
    ConditionExpression temp = CursorFactory.getSessionIdCondition();
    joinQuery = ConditionBuilder.combine(getSessionQuery(),temp);
    return joinQuery;
  }

  /**
   * Each element must be a ColumnReference, or the cast throws ClassCastException.
   */
  private ColumnReference[] toColumns(Object data[]) throws DatabaseException{
    ColumnReference[] columns = new ColumnReference[data.length];
    for(int i = 0 ; i < data.length ; ++i){
      columns[i] = (ColumnReference)data[i];
    }
    return columns;
  }

  public void recalculate(Object transaction,Context context) throws DatabaseException {
    if(!changed) return;
    DebugUtils.printIterator(store.getIndex(0));
    ConditionExpression tempCE = getJoinQuery();
    Row result   = tempCE.openRow(store,null,null,parser);
    ConditionExpression cetemp = ConditionParser.parse("( SessionId = ? )");
    Row query  = cetemp.openRow(store,null,null,parser);
    // Binds query to the side-table rows whose SessionId equals this session's id.
    query.open(toColumns(cetemp.getColumns(null)),new Object[]{table.getSessionId()},1);
    if(query.isUpdatable()){
      do{
        Object sessionData[] = (Object[])query.getCurrentKey();
        Object data[] = new Object[keyColumns.length+1];
        // Drops the value and session id in slots 0 and 1 and appends the transaction, giving the
        // bind values the join condition expects. Example: {7, s, k1, k2} becomes {k1, k2, tx}.
        // sessionData must hold no more than keyColumns.length values after its first two slots,
        // or arraycopy throws.
        System.arraycopy(sessionData,2,data,0,sessionData.length-2);
        data[data.length-1] = transaction;
        result.open(toColumns(tempCE.getColumns(null)),data,1);
        // When a result row exists, its column 0 takes the larger of its own value and the pending
        // value, column 1 takes the transaction, and the pending row is flushed. Otherwise the
        // pending row is only stamped with the transaction in column 1.
        if(result.isUpdatable()){
          Object temp = pickExtreme(
              ((Object[])
               result.fetchValues(
                   new int[]{0}))[0], ((Object[])
                                         query.fetchValues(
                                             new int[]{0}))[0]);
          ((RowModifier)result).updateRow(new int[]{0,1},new Object[]{temp,transaction});
          ((RowModifier)query).flush();
        }
        else{
          ((RowModifier)query).updateRow(new int[]{1},new Object[]{transaction});
        }

      }while(query.isClosed());
    }
  }
  /**
   * Flushes the side table index; TriggeredTable calls this after the delegate's commit hooks.
   */
  public void refresh(Context context) throws DatabaseException{
    DataRowAccess result   = store.getIndex(0);
    if(result.isUpdatable()){
      do{
        ((RowModifier)result).flush();
      }while(result.isClosed());
    }
  }
  /**
   * Returns the larger of the two values, or val1 on a tie, casting both to the boxed class chosen
   * by the type code. Unknown codes throw DSE515 with the code appended.
   */
  private Object pickExtreme(Object val1 ,Object val2) throws DatabaseException {
    switch(type){
        case 4:
        case 5:
          return ((Integer) val1).compareTo((Integer) val2) >= 0?val1:val2;
        case 6:
          return ((Long) val1).compareTo((Long) val2) >= 0?val1:val2;
        case 8:
        case 9:
        case 14:
          return ((Float) val1).compareTo((Float) val2) >= 0?val1:val2;
        case 10:
          return ((Double) val1).compareTo((Double) val2) >= 0?val1:val2;
        default:throw new DatabaseException("DSE515" + type, null);
    }
  }
}
