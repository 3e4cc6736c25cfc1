/*
 * Builds the runtime form of one trigger on a given table from its descriptor. The constructor
 * resolves the optional WHEN condition against the table and gathers its column references,
 * including those inside subqueries. It types those references from the table's column metadata.
 * It then prepares each action statement as a TriggerAction holding its referenced columns and
 * execution plan. affectsColumn uses the optional column list to decide whether a change to given
 * columns should fire this trigger.
 */
package com.daldalix.daffodildb.server.session2.trigger;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.ExecutionPlan;
import com.daldalix.daffodildb.server.sql99.statement.DataStatement;
import com.daldalix.daffodildb.server.sql99.routine.statement.RoutineStatement;
import com.daldalix.daffodildb.server.sql99.ddl.descriptor.TriggerDescriptor;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.detail.ColumnResolver;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.expression.subquery.Subquery;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

public class TriggerDefinition implements TriggerInfo {

//Constructor starts here///////////////////////////////////////////////////////

  public TriggerDefinition(TriggerDescriptor def, SessionContext sc,QualifiedIdentifier qi) throws
      DatabaseException {
    this.triggerName = def.getTriggerName();
    this.tableName = def.getTableName();
    this.whenClause = def.getWhenCondition();
    this.event = def.getEvent();
    this.context = sc;
    // Metadata for the table named by qi; it supplies the index lookup for the trigger's column
    // list and the type and size copied onto references below.
    ColumnMetadata dm = this.context.getColumnMetadata(qi);
    // With no column list, columnIndexes stays null, which affectsColumn reads as firing for every
    // column.
    if (def.triggerColumnsList !=null)
      this.columnIndexes = dm.getColumnIndexes(
          (String[])def.triggerColumnsList.toArray(new String[0]));
    DatabaseSession2 ds = this.context.getDatabaseSession();

    ///Init when clause///////////////////////////////////////////////////

    if (whenClause != null) {
      // The WHEN condition is resolved against a single table detail that carries the trigger
      // table's catalog, schema and name.
      TableDetail td = new TableDetail();
      td.setQualifiedName(new
             String[] {qi.catalog,qi.schema,qi.name});
      // Called for its side effect: each resolved column definition is marked as a condition
      // column.
      collectActions(whenClause.getColumnDefinitions(), td, ds);
      whenClause.initialize(ds);
      ArrayList al = new ArrayList(5);
      // The initialized condition's references are flattened, so columns inside subqueries join
      // the top-level ones in one list; an empty list is stored as null.
      flattenActions(al, whenClause.getReferences(new TableDetail[] { td}));
      int len = al.size();
      actions = len==0?null:(Column[])al.toArray(new Column[len]);
      setColumnMetadata(actions,dm);
    }

    SqlStatement[] sets = def.getActionStatements();
    this.actionSets = new TriggerAction[sets.length];
    for (int i = 0; i < sets.length; i++) {
      Column[] statements = null;
      ExecutionPlan  plan = null;
      // Data and routine statements are run once here with the session context to obtain their
      // execution plans; any other statement kind keeps null columns and a null plan.
      if (sets[i] instanceof DataStatement) {
        statements = ( (DataStatement) sets[i]).getReferencedColumns(ds);
        if (statements!=null) setColumnMetadata(statements,dm);
        plan = (ExecutionPlan)((DataStatement) sets[i]).run(this.context);
      }
      if (sets[i] instanceof RoutineStatement) {
        statements = ( (RoutineStatement) sets[i]).getReferencedColumns(ds);
        if (statements!=null) setColumnMetadata(statements,dm);
        plan = (ExecutionPlan)((RoutineStatement) sets[i]).run(this.context);
      }
      actionSets[i] = new TriggerAction(statements, plan, sets[i]);
    }
  }

//Constructor ends here/////////////////////////////////////////////////////////

//Methods starts here///////////////////////////////////////////////////////////

  private Column[] collectActions(ColumnDefinition[] conds, TableDetail td,
                                  DatabaseSession2 ds) throws
      DatabaseException {
    ArrayList al = new ArrayList(5);
    if (conds != null) {
      // ColumnResolver fills al with the definitions it resolves against td.
      ColumnResolver.resolveColumns(ds, conds, new TableDetail[] {td}, al, new ArrayList());
      int size = al.size();
      for (int i = 0; i < size; i++) ( (ColumnDefinition) al.get(i)).setConditionColumn(true);
      return al.size() > 0 ? (Column[]) al.toArray(new Column[0]) : null;
    }
    return null;
  }

  // Adds each reference, descending into subqueries for their own references.
  private void flattenActions(ArrayList tables, Column[] actions) throws
      DatabaseException {
    // A null array adds nothing, which also ends the recursion for a subquery without references.
    if (actions == null) return;
    for (int i = 0; i < actions.length; i++) {
      // Example: references [a, S], where subquery S uses b and c, give [a, S, b, c]; the subquery
      // itself precedes its own references.
      if (actions[i] instanceof Subquery) {
        TableDetail[] newtables = ( (Subquery) actions[i]).
            _queryexpression0.getTableDetails();
        tables.add(actions[i]);
        flattenActions(tables, ( (Subquery) actions[i]).
                       _queryexpression0.getUnderlyingReferences(
            newtables));
      }
      else tables.add(actions[i]);
    }
  }

  // Copies type and size of the table's columns onto the matching references.
  private void setColumnMetadata(Column[] actions,ColumnMetadata dm) throws DatabaseException{
    if (actions==null)return;
    int length = actions.length;   
    String[] names = dm.getColumnNames();
    for (int i=0;i<length;i++){
      int colindex = -1;
      String name = null;
      // A reference whose getName throws is skipped, so it does not stop the other references from
      // being typed.
      try{
        name = actions[i].getName();
      }catch(Exception e){
        continue;
      }
      // Only references that name a column of this table are typed. Example: with names [ID,
      // NAME], the name NAME is found, so the reference gets the data type and size dm reports for
      // NAME and then refreshes its type info. Any matching reference must be a ColumnDefinition.
      colindex = ArrayFormatter.indexOf(names,name);
      if (colindex==-1)continue;
      int dataType = dm.getColumnType(dm.getColumnIndex(name));
      ((ColumnDefinition)actions[i]).setDataType(dataType);
      ((ColumnDefinition)actions[i]).setSize(dm.getSize(dm.getColumnIndex(name)));
      ((ColumnDefinition)actions[i]).updateTypeInfo();
    }
  }

  public Column[] getActions() {
    return this.actions;
  }

  public TriggerActionInfo[] getActionSets() {
    return actionSets;
  }

  public String getTriggerName() {
    return triggerName;
  }

  public String getTableName() {
    return tableName;
  }

  public RangeBound getWhenClause() {
    return whenClause;
  }

  public String getEvent() {
    return event;
  }

  public SessionContext getContext() {
    return context;
  }
  /**
   * TriggerSet calls this to filter update and delete triggers. Example: with columnIndexes {2,
   * 5}, column 5 gives true and column 3 gives false.
   */
  public boolean affectsColumn(int column){
    if (columnIndexes==null)return true;
    for (int k=0;k<columnIndexes.length;k++){
      if (column==columnIndexes[k])return true;
    }
    return false;
  }

//Methods ends here/////////////////////////////////////////////////////////////

//Fields starts here////////////////////////////////////////////////////////////

  private String triggerName;
  private String tableName;
  private RangeBound whenClause;
  private Column[] actions;
  private TriggerActionInfo[] actionSets;
  private String event;
  private int[] columnIndexes;
  private SessionContext context;

//Fields ends here//////////////////////////////////////////////////////////////

}
