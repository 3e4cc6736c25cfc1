/*
 * Stands for a table reference written in parentheses and forwards planning, binding and
 * evaluation calls unchanged to the wrapped TableReference. Four methods do not delegate: asArray
 * returns the wrapper itself, collectColumns and collectTables add nothing, and getKeys returns
 * null. tableReference must be set before any delegating method is called.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition2;
import com.daldalix.daffodildb.server.sql99.e.ConditionSet;
import com.daldalix.daffodildb.server.session.ExecutionOptions;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.sql99.g.d.CursorContext;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.query.context.PlanContext;
import com.daldalix.common.core.RowDescriptor;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.i.ReferenceVisitor;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 *  <code>: : =
 *      ( <table reference> )</code>
 *
 **/
public class TableReferenceWrapper implements Evaluable, TableReferenceContainer,
      TableReference {

  /**
   * Public and assigned from outside; a null value makes every delegating method and clone throw a
   * NullPointerException.
   */
  public TableReference tableReference;

  /**
   * The visitor goes to the inner reference; the wrapper adds no visit of its own.
   */
  public void accept(ReferenceVisitor referenceProcessor) throws
      DatabaseException {
    tableReference.accept(referenceProcessor);
  }

  /**
   * Does not delegate: it returns the wrapper as a one-element array, so callers get exactly one
   * element whatever the inner reference's asArray would return.
   */
  public TableReference[] asArray() throws DatabaseException {
    return new TableReference[] {this};
  }

  public Column[] getReferencedColumns() throws DatabaseException {
    return tableReference.getReferencedColumns();
  }

  /**
   * All six arguments pass through in the same order, privilege-check flag included, so the
   * parentheses do not change which order mappings are found.
   */
  public OrderMapping[] getOrderMappings(DatabaseSession2 dbSession2,
                                         PlanContext planContext ,
                                         RowDescriptor rowDescriptor ,
                                         ConditionSet conditionSet,
                                         ExecutionOptions executionOptions,
                                         boolean checkForRequiredFieldPrivileges) throws
      DatabaseException {
    return tableReference.getOrderMappings(dbSession2, planContext,rowDescriptor,conditionSet,executionOptions,checkForRequiredFieldPrivileges);
  }


  /**
   * Forwards to the inner reference's acceptChildren, just as accept forwards to its accept.
   */
  public void acceptChildren(ReferenceVisitor referenceProcessor) throws
      DatabaseException {
    tableReference.acceptChildren(referenceProcessor);
  }

  /**
   * Passes the session, row source, join descriptor, plan context, conditions and options through
   * unchanged and returns the inner reference's plans as they are.
   */
  public TablePlan[] getRows(DatabaseSession2 databaseSession2 ,
                             RowSource rowSource ,
                             RowDescriptor joins,
                             PlanContext planContext,
                             ConditionSet conditionSet,
                             ExecutionOptions executionOptions
      ) throws
      DatabaseException {
    return tableReference.getRows(databaseSession2,rowSource,joins,planContext,conditionSet,executionOptions);
  }

  /**
   * The same pass-through as getRows, but to the inner reference's filtered variant; which
   * conditions apply is decided there.
   */
  public TablePlan[] getFilteredRows(DatabaseSession2 databaseSession2 ,
                                     RowSource rowSource,
                                     RowDescriptor joins,
                                     PlanContext planContext,
                                     ConditionSet conditionSet,
                                     ExecutionOptions executionOptions
                                      ) throws
      DatabaseException {
    return tableReference.getFilteredRows(databaseSession2,rowSource,joins,planContext,conditionSet,executionOptions);
  }


  public RowDescriptor getRowDescriptor() throws DatabaseException{
    return tableReference.getRowDescriptor();
  }


  public Object run(Object setter) throws DatabaseException {
    return tableReference.run(setter);
  }

  public TableDetail[] getDetailsFor(DatabaseSession2 databaseSession2 ,
                                     ColumnDefinition[] fields
                                     ) throws DatabaseException {
    return tableReference.getDetailsFor(databaseSession2,fields);
  }

  public Column[] getReferencesFor(DatabaseSession2 databaseSession2 ,
                                   ColumnDefinition[] fields, boolean programmaticEnabler
                                   ) throws DatabaseException {
    return tableReference.getReferencesFor(databaseSession2,fields,programmaticEnabler);
  }

  public ColumnDefinition[] getColumnTypes() throws DatabaseException {
    return tableReference.getColumnTypes();
  }

  public Object[] getValues(Object setter) throws DatabaseException {
    return tableReference.getValues(setter);
  }

  /**
   * Adds nothing to the list, so columns of the inner reference are not gathered through this
   * method.
   */
  public void collectColumns(ArrayList list) throws DatabaseException {}

  /**
   * Also adds nothing; tables under the parentheses are not gathered here.
   */
  public void collectTables(ArrayList list) throws DatabaseException {}

  /**
   * Always null rather than the inner reference's keys, so callers must handle a null result.
   */
  public ColumnDefinition2[] getKeys() throws DatabaseException {
    return null;
  }

  public TableDetail[] getAllDetails() throws DatabaseException {
    return tableReference.getAllDetails();
  }

  public void bind(CursorContext cursorContext , ReferenceVisitor referenceVisitor) throws
      DatabaseException {
    tableReference.bind(cursorContext,referenceVisitor);
  }



  public TableDetail[] getOuterDetails() throws DatabaseException {
    return tableReference.getOuterDetails();
  }

  public TableDetail[] getJoinDetails() throws DatabaseException {
    return tableReference.getJoinDetails();
  }


   /**
    * Yields " ( inner )" with a leading space and no trim; a null inner reference prints as "null"
    * instead of throwing.
    */
   public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append(" ");
    sb.append("(");
    sb.append(" ");
    sb.append(this.tableReference);
    sb.append(" ");
    sb.append(")");
    return sb.toString();
  }


  /**
   * The copy gets its own clone of the inner reference rather than sharing it.
   */
  public Object clone() throws CloneNotSupportedException {
    TableReferenceWrapper trw = new TableReferenceWrapper();
    trw.tableReference = (TableReference)this.tableReference.clone();
    return trw;
  }

}
