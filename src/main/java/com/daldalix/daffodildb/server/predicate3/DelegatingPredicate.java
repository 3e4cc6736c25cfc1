/*
 * Wraps an ExpressionList and a SelectSublist as a DbObject. Evaluation, column descriptors, key
 * and order details, filter columns, and table or column collection are all passed straight to
 * selectSublist, while commaList is read only by clone and toString. Binding and state clearing do
 * nothing, and isDeterministic always answers false. Each remaining planner and cost method throws
 * a DatabaseException with code DSE565 and a method name as its argument, so a caller reaching one
 * of them gets that exception rather than a result.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.expression.ExpressionList;
import com.daldalix.daffodildb.server.sql.column.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnSpec;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.optimizer.predicate.ColumnPredicates;
import com.daldalix.daffodildb.server.sql.optimizer.predicate.QualifiedPredicate;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.util.ArrayList;

public class DelegatingPredicate implements DbObject {

  /**
   * Read only by clone and toString; none of the delegating methods consult it.
   */
  public ExpressionList commaList;
  /**
   * Target of every delegating method. It must be set before any of them, toString or clone is
   * called, or those calls fail with NullPointerException.
   */
  public SelectSublist selectSublist;

  public DelegatingPredicate() {
  }

  public void changeColumnDetails(ColumnDescriptor[] existingColDsc, ColumnDescriptor[] newColDsc) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"changeColumnDetails()"});

  }

  public byte[] getColumnBytes(Object date) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getColumnBytes()"});
  }

  /**
   * Clones both fields through their own clone methods and places the results in a new instance; a
   * null field fails here with NullPointerException.
   */
  public Object clone() throws CloneNotSupportedException {
    ExpressionList commaList1 = (ExpressionList) commaList.clone();
    SelectSublist selectSublist1 = (SelectSublist) selectSublist.clone();
    DelegatingPredicate delegatingPredicates = new DelegatingPredicate();
    delegatingPredicates.commaList = commaList1;
    delegatingPredicates.selectSublist = selectSublist1;
    return delegatingPredicates;
  }

  public void bindTables(Operation operation, ColumnName[] tables) throws
      DatabaseException {
  }

  public void clearState(Operation operation) throws DatabaseException {
  }

  /**
   * Reports the predicate as not deterministic whatever the sublist holds.
   */
  public boolean isDeterministic() throws DatabaseException {
    return false;
  }

  /**
   * Filter columns come only from selectSublist, so references inside commaList are not reported.
   */
  public ColumnReference[] getFilterColumns(ColumnName[] tables) throws
      DatabaseException {
    return selectSublist.getReferencedColumns(tables);

  }

  public double getCost(long rowAccess, boolean isFirstOrderScan) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getCost()"});

  }

  /**
   * Joins the two parts with two spaces, and the trim drops the two leading spaces. For example, a
   * list printing as "A" and a sublist printing as "B" give "A  B".
   */
  public java.lang.String toString() {

    StringBuffer toStringBuffer = new StringBuffer();
    toStringBuffer.append("  ");
    toStringBuffer.append(this.commaList.toString());
    toStringBuffer.append("  ");
    toStringBuffer.append(this.selectSublist.toString());
    return toStringBuffer.toString().trim();
  }

  /**
   * The cursors go to the sublist unchanged, and the sublist's value becomes the predicate's
   * value.
   */
  public Object evaluate(Object cursors) throws DatabaseException {
    return selectSublist.evaluateValue(cursors);
  }

  public ColumnDescriptor[] getColumns() throws DatabaseException {
    return selectSublist.getColumnDescriptors();
  }


  public ColumnSpec[] getKeyDetails() throws DatabaseException {
    return selectSublist.getColumnSpecs();
  }

  public ColumnDef[] getOrderDetails() throws DatabaseException {
    return selectSublist.getColumnDefs();
  }

  /**
   * Unlike getColumns, which asks for getColumnDescriptors, this asks the sublist for its selected
   * column descriptors.
   */
  public ColumnDescriptor[] getSelectColumns() throws DatabaseException {
    return selectSublist.getSelectedColumnDescriptors();
  }

  public String[] getTableNamesInBVE() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getTableNamesInBVE()"});
  }

  public long getEstimatedRows(long rows) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getEstimatedRows()"});
  }

  public QualifiedPredicate getQualifiedBVE(QueryContext bve) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getQualifiedBVE()"});
  }

  /**
   * Both collectors add into the caller's list rather than returning a new one, so one list can
   * gather entries from several objects in turn.
   */
  public void collectTables(ArrayList list) throws DatabaseException {
    selectSublist.addTablesTo(list);
  }

  public void collectColumns(ArrayList list) throws DatabaseException {
    selectSublist.addColumnsTo(list);
  }

  public boolean canUseForSeek() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"canUseForSeek()"});
  }

  public boolean isNullPredicate() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"isNullPredicate()"});
  }

  public int getPredicateType() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getPredicateType()"});
  }

  public double estimateCost(DefaultOrder defaultOrder, String[] tables,
                             Object rowCount, ColumnName table) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getCost()"});

  }

  public void setColumnPredicates(ColumnPredicates columnPredicates) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"setColumnPredicates()"});
  }

  public Row execute(TableMetadata tableMetadata, DefaultOrder con,
                     String[] tables, ColumnName columnName) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"execute()"});
  }

  public int getConditionType() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getConditionType()"});
  }

  public QueryContext getExecutionPlan() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getExecutionPlan()"});
  }


}
