package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.ColumnNames;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.explain.ExplainablePlan;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.mapping.ColumnMappingIterator;
import com.daldalix.daffodildb.server.sql99.query.naming.Aliasable;
import com.daldalix.daffodildb.server.sql99.query.plan.ScanPlanFactory;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.query.plans.conditions.ConditionUtils;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plan for a view: scans the underlying plan, maps its rows to the view's columns through
 * virtualAndActualColumns, then applies the remaining condition and then the order.
 */
public class ViewPlan extends AbstractSinglePlan implements Aliasable , ConditionedOrderedPlan , ExplainablePlan {

  private TablePlan plan;
  private TableDetail tableDetail;
  private Object[][] virtualAndActualColumns;
  private DefaultOrder singleTableOrder;
  /**
   * Maps a condition passed to an estimate method to that condition ANDed with remainingCondition.
   * An entry means that condition is run as a filter over a full scan instead of being pushed down
   * to the child plan.
   */
  private HashMap wayOfExecution;

  public ViewPlan(QueryExpression qe,TableDetail tableDetail, Object[][] virtualAndActualColumns, TablePlan plan) {
    this.tableDetail = tableDetail;
    // Mutates the given TableDetail: it is tagged with type code 18 when the plan is built.
    tableDetail.setTypeCode(18);
    this.virtualAndActualColumns = virtualAndActualColumns;
    this.plan = plan;
    childPlans = new TablePlan[]{plan};
    wayOfExecution = new HashMap();
  }

  public int getDegree() throws DatabaseException {
    return 1;
  }


  public RowIterator openIterator(DatabaseSession2 session) throws DatabaseException {
    // The child plan must implement ScanPlanFactory, or this cast throws ClassCastException.
    RowIterator ri =  ((ScanPlanFactory)plan).openScan(session);
    ColumnMappingIterator cm =  new ColumnMappingIterator(
        ri, virtualAndActualColumns, tableDetail);
    return applyConditionAndOrder(cm,session,remainingCondition);
  }

  /**
   * Opens an iterator restricted by the given condition; a condition whose
   * cost was estimated as a filter is applied after a plain scan.
   * @param session DatabaseSession2
   * @param condition RangeBound
   * @throws DatabaseException
   * @return RowIterator
   */
  public RowIterator openIteratorFor(DatabaseSession2 session, RangeBound condition) throws DatabaseException {
    RowIterator iter;
    // Only a condition already seen by estimateCostFor or estimateCostAt as not PUSHABLE has an
    // entry here.
    RangeBound rb = (RangeBound) wayOfExecution.get(condition);
    if (rb == null) {
      // The condition is rewritten in place to the underlying table's columns before it is handed
      // to the child plan.
      substituteColumns(condition);
      iter = ((ScanPlanFactory)plan).openFilteredScan(session, condition);
    }
    else {
      iter = ((ScanPlanFactory)plan).openScan(session);
    }
    // With no stored entry rb is null: the child scan has applied the condition, and the view's
    // own remaining condition is applied here.
    return applyConditionAndOrder(new ColumnMappingIterator(iter, virtualAndActualColumns, tableDetail),session,rb == null ? remainingCondition : rb);
  }

  /**
       * Returns the estimated cost which will be incurred when evaluated against
       * the specified condition.
       * @param session DatabaseSession2
       * @param condition RangeBound
       * @param rowCount long
       * @throws DatabaseException
       * @return double
       */
  public double estimateCostFor(DatabaseSession2 session, RangeBound condition,long rowCount) throws DatabaseException {

    double cost = 0.0;
    // The condition's columns are swapped for table columns only while costing; restoreColumns
    // puts the saved state back before returning.
    Object[][] tempArray = substituteColumns(condition);

    // A PUSHABLE condition is costed by the child plan itself. Any other type is recorded in
    // wayOfExecution and costed as a filter over a full scan of rowCount rows.
    if (condition.getType()==RangeBound.PUSHABLE){
      cost = plan.estimateCostFor(session,condition,rowCount);
      cost = adjustCost(cost,session,remainingCondition,1);
    }
    else{
      RangeBound storedCondition = ConditionUtils.andConditions(condition,remainingCondition);
      wayOfExecution.put(condition,storedCondition);
      cost = plan.estimateCost(session);
      cost = adjustCost(cost,session,storedCondition,rowCount);
    }
    restoreColumns(tempArray);
    return cost;
  }

  public double estimateCost(DatabaseSession2 session) throws DatabaseException {
    double cost = plan.estimateCost(session);
    cost = adjustCost(cost,session,remainingCondition,1);
    return cost;
  }

  /**
   * Returns <I>this</I> as the only index of this ViewPlan.
   * @throws DatabaseException
   * @return ConditionedOrderedPlan[]
   */
  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException {
    return new ConditionedOrderedPlan[] {this};
  }

  public TablePlan getSourcePlan() throws DatabaseException {
    return this;
  }

   public DefaultOrder getOrder() throws DatabaseException{
     // The view's own order is combined with the order information of the underlying plan.
     return ColumnNames.combineOrder(singleTableOrder, plan.getOrder());
   }

  /**
   * Adds the cost of evaluating the condition on the rows of the plan.
   * @param cost base cost
   * @param session DatabaseSession
   * @param condition rangebound to be added
   * @param rowCount number of rows
   * @throws DatabaseException
   * @return cost
   */
  protected double adjustCost(double cost, DatabaseSession2 session,RangeBound condition, long rowCount) throws DatabaseException {
    if (condition == null)
      return cost;
    // The condition is costed over the child's estimated rows times rowCount, e.g. 200 rows with
    // rowCount 3 cost it over 600 rows.
    return cost+condition.computeCost(plan.estimateRowCount(session)*rowCount,false);
  }

  /**
   * For each condition column that matches a view column by the same column info and a
   * case-insensitive name, the column is overwritten with the actual table column. Only the first
   * matching view column is used. Returns pairs of the changed definition and a clone of its
   * former state.
   */
  private Object[][] substituteColumns(RangeBound condition) throws DatabaseException {
    // In condition, the column's in select list need to be replaced with table columns.
    ColumnDefinition[] tempColumns = condition.getColumnDefinitions();
    ArrayList tempList = new ArrayList(5);
    try {
      for (int i = 0; i < tempColumns.length;i++){
        for (int j = 0; j < virtualAndActualColumns.length; j++){
          Object[] obj = virtualAndActualColumns[j];
          ColumnDefinition columnDefinition = (ColumnDefinition)obj[0];
          if(tempColumns[i].getColumnInfo() != columnDefinition.getColumnInfo()
             || !tempColumns[i].getColumnName().equalsIgnoreCase(columnDefinition.getColumnName()))
             continue;
          // The clone is taken before the copy, so restoreColumns can copy the old state back.
          tempList.add(new Object[]{tempColumns[i],((ColumnReference) tempColumns[i]).clone()});
          ColumnNames.copyColumnDefinition(tempColumns[i],(ColumnDefinition)obj[1]);
          break;
        }
      }
    } catch (CloneNotSupportedException e){
      throw new DatabaseException("DSE0",new Object[]{"Clone Not Supported"});
    }
    return (Object[][])tempList.toArray(new Object[0][]);
  }

  private void restoreColumns(Object[][] tempArray) throws DatabaseException {
    for (int i=0; i<tempArray.length;i++){
      Object[] tempObjectArray= tempArray[i];
      ColumnNames.copyColumnDefinition((ColumnDefinition)tempObjectArray[0],(ColumnDefinition)tempObjectArray[1]);
    }
  }

  public String toString(){
    if (plan==null) return "VIEWPLAN[NULL]";
    return "VIEWPLAN["+plan+"]";
  }

  public void setRemainingCondition(RangeBound capablePart) throws DatabaseException {
    remainingCondition = capablePart;
  }

  /**
  *
  * @throws DatabaseException
  * @return TableDetail[]
  */
  public TableDetail[] getOutputTables() throws DatabaseException {
    return new TableDetail[] {tableDetail};
  }

  /**
  *
  * @throws DatabaseException
  * @return TableDetail[]
  */
  public TableDetail[] getTableDetails() throws DatabaseException {
    return new TableDetail[] {tableDetail};
  }

  /**
  * Describes this plan as a string.
  * @throws DatabaseException
  * @return String
  */
  public String getAlias() throws DatabaseException {
    if (plan == null) return "VIEWPLAN[NULL]";
    StringBuffer answer = new StringBuffer();
    super.startBlock();
    answer.append(super.openTag("[ VIEWPLAN ]"));
    answer.append("\n"+plan.getAlias());
    answer.append(super.formatLine("[/ VIEWPLAN ]"));

    super.startBlock();
    answer.append(super.formatLine("[RemainingCondition =\"" +
        remainingCondition + "\"]"));
    answer.append(super.formatLine("[Order =\"" + singleTableOrder + "\"]"));
    super.endBlock();
    super.endBlock();
    return answer.toString();
  }

   /**
    * answers the question whether the given TableDetail is the one of this view
    */
   public boolean containsTable(TableDetail cd) throws DatabaseException {
     // Compares by identity, not by equality.
     return cd == this.tableDetail;
   }

    /**
       * <p>applies conditon and then order if necessary</p>
       * @param ri RowIterator
       * @param session DatabaseSession2
       * @param condition RangeBound
       * @throws a DatabaseException
       * @return a RowIterator
       */
    private RowIterator applyConditionAndOrder(RowIterator ri, DatabaseSession2 session, RangeBound condition) throws DatabaseException {
      RowIterator rowIterator = applyCondition(ri, session, condition);
      // Order is applied after the condition, so sorting sees only the rows that pass.
      if (singleTableOrder!=null) {
        return ColumnNames.applyOrder(rowIterator,this, session, singleTableOrder);
      }
      return rowIterator;
    }

    /**
       * <p>applies condition if not null.</p>
       * @param ri RowIterator
       * @param session DatabaseSession2
       * @throws a DatabaseException
       * @return a RowIterator
       */
    private RowIterator applyCondition(RowIterator ri, DatabaseSession2 session,RangeBound condition) throws DatabaseException {
      if (condition != null) {
          return restrictRows(ri, session,condition);
      }
      return ri;
    }

    public TablePlan[] getChildren() throws DatabaseException {
      // Each call replaces childPlans with the underlying plan's children, yet this plan is still
      // returned as the single child.
      childPlans = plan.getChildren();
      this.refreshChildPlans();
      return new TablePlan[]{this};
    }

    public PlanMetaData getResultMetaData() throws DatabaseException {
      PlanMetaData[] children = new PlanMetaData[] {plan.getResultMetaData()};
      String condition = remainingCondition==null?null:remainingCondition+"";
      String order = singleTableOrder==null?null:singleTableOrder+"";
      return new SimplePlanMetaData("ViewPlan "+tableDetail.getDisplayName(), children, condition, order);
    }

    public void setOrder(DefaultOrder order) throws DatabaseException {
      singleTableOrder = order;
    }

    public double estimateTotalCost(DatabaseSession2 session) throws DatabaseException {
      double cost = plan.estimateTotalCost(session);
      cost = adjustCost(cost,session,remainingCondition,1);
      return cost;
    }

    /**
     * Works like estimateCostFor but uses the child's estimateCostAt and estimateTotalCost.
     */
    public double estimateCostAt(DatabaseSession2 session, RangeBound condition, long rowCount) throws DatabaseException {
      double cost = 0.0;
      Object[][] tempArray = substituteColumns(condition);

      if (condition.getType()==RangeBound.PUSHABLE){
        cost = plan.estimateCostAt(session,condition,rowCount);
        cost = adjustCost(cost,session,remainingCondition,1);
      }
      else{
        RangeBound storedCondition = ConditionUtils.andConditions(condition,remainingCondition);
        wayOfExecution.put(condition,storedCondition);
        cost = plan.estimateTotalCost(session);
        cost = adjustCost(cost,session,storedCondition,rowCount);
      }
      restoreColumns(tempArray);
      return cost;
    }

    public RowIterator openUnorderedIterator(DatabaseSession2 session) throws DatabaseException {
      // Uses a plain scan and never applies singleTableOrder.
      RowIterator ri =  ((ScanPlanFactory)plan).openPlainScan(session);
      ColumnMappingIterator cm =  new ColumnMappingIterator(
          ri, virtualAndActualColumns, tableDetail);
      if (remainingCondition==null) return cm;
      return filterRows(cm,session,remainingCondition);
    }

    /**
     * Works like openIteratorFor but pushes the condition into a sorted scan and never applies
     * singleTableOrder.
     */
    public RowIterator openIteratorAt(final DatabaseSession2 session,final RangeBound condition) throws DatabaseException {
      RowIterator iter;
      RangeBound rb = (RangeBound) wayOfExecution.get(condition);
      if (rb == null) {
        substituteColumns(condition);
        iter = ( (ScanPlanFactory) plan).openSortedScan(session, condition);
      }
      else {
        iter = ( (ScanPlanFactory) plan).openPlainScan(session);
      }
      ColumnMappingIterator ri = new ColumnMappingIterator(iter,this.virtualAndActualColumns,tableDetail);
      // A pushed-down condition needs no further filter; the view's remaining condition does.
      if (rb==null) return remainingCondition == null ? ri : filterRows(ri,session,remainingCondition);
      return filterRows(ri,session,rb);
    }


}
