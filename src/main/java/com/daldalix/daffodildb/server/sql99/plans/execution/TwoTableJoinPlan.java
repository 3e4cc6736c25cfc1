package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.naming.Aliasable;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.common.exception.DatabaseException;

/**
 * Join of exactly two table plans; childPlans always holds the left plan at index 0 and the right
 * plan at index 1.
 */
public class TwoTableJoinPlan extends AbstractBinaryPlan implements Aliasable , TablePlan{

  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    // The product of both sides' row counts, cut by the join condition as in AbstractBinaryPlan.
    return super.estimateRowCount(session);
  }

  /**
   * @param tablePlanLeft TablePlan : left side of the join.
   * @param tablePlanRight TablePlan : right side of the join.
   * @param joinCondition RangeBound : condition joining the two sides.
   * @throws DatabaseException
   */
  public TwoTableJoinPlan(TablePlan tablePlanLeft, TablePlan
                          tablePlanRight, RangeBound joinCondition) throws DatabaseException {

    this.tablePlanLeft = tablePlanLeft;
    this.tablePlanRight = tablePlanRight;
    this.joinCondition = joinCondition;
    this.childPlans = new TablePlan[]{tablePlanLeft,tablePlanRight};
    this.refreshChildPlans();
       }

       public int getDegree() throws DatabaseException{
    return 30;
       }

  public String toString() {
    return super.formatName("TWOTABLEJOINPLAN");
       }

  public String getAlias() throws DatabaseException {
    return super.formatAlias("TWO_TABLE_JOIN_PLAN");
  }
  public PlanMetaData getResultMetaData() throws DatabaseException {
    PlanMetaData[] children = new PlanMetaData[2];
    children[0] =  tablePlanLeft.getResultMetaData();
    children[1] = tablePlanRight.getResultMetaData();
    String condition = joinCondition==null?null:joinCondition+"";
    return new SimplePlanMetaData("TwoTableJoinPLAN", children, condition, null);
  }

  /**
   * Reports this join as its own single child instead of exposing the left and right plans.
   */
  public TablePlan[] getChildren() throws DatabaseException {
    return new TablePlan[]{this};
  }


}
