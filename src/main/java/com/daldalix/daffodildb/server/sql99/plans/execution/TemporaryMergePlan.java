/*
 * Holds a growing list of child table plans and an optional remaining condition, and describes
 * them as text and as plan metadata for explain output. Children are appended one at a time by
 * addChildPlan, and conditions are folded in by addRemainingCondition. toString, getAlias and
 * getResultMetaData then walk childPlans in insertion order, so they expect at least one child to
 * have been added, as they read childPlans.length. The degree reported for this plan is the fixed
 * value 34.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.explain.ExplainablePlan;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.query.plans.conditions.ConditionUtils;
import com.daldalix.common.exception.DatabaseException;

public class TemporaryMergePlan extends AbstractMultiPlan implements ExplainablePlan, TablePlan {

  public TemporaryMergePlan() {
  }

  public RangeBound getRemainingCondition() throws DatabaseException {
    return remainingCondition;
  }


  public int getDegree() throws DatabaseException {
    return 34;
  }

  /**
   * Appends the given plan to the child plans, growing the array by one.
   * @param planNumber TablePlan
   * @throws DatabaseException
   */
  public void addChildPlan(TablePlan planNumber) throws DatabaseException {
    // The array is copied into a fresh one that is one slot longer, which keeps insertion order;
    // with two children already present, the new plan lands at index 2.
    if (childPlans != null) {
      int length = childPlans.length;
      TablePlan[] newNumbers = new TablePlan[length + 1];
      System.arraycopy(childPlans, 0, newNumbers, 0, length);
      newNumbers[length] = planNumber;
      childPlans = newNumbers;
    }
    else {
      childPlans = new TablePlan[] {
          planNumber};
    }
  }

  public void addRemainingCondition(RangeBound additionalCondition) throws DatabaseException {
    // The existing condition, possibly null, is passed with the new one to
    // ConditionUtils.andConditions, and the result replaces the field.
    remainingCondition = ConditionUtils.andConditions(remainingCondition, additionalCondition);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("TemporaryMerge");
    for (int i = 0; i < childPlans.length; i++) {
      sb.append("[");
      sb.append(childPlans[i].toString());
      sb.append("]");
    }

    if (remainingCondition != null) {
      sb.append("[");
      sb.append(remainingCondition.toString());
      sb.append("]");
    }
    return sb.toString();
  }

  /**
   * Builds the same text as toString: the name, then each child's toString in brackets, then the
   * condition in brackets if set. For example, two children and no condition give
   * TemporaryMerge[a][b].
   */
  public String getAlias() throws DatabaseException {
    StringBuffer sb = new StringBuffer();
    sb.append("TemporaryMerge");
    for (int i = 0; i < childPlans.length; i++) {
      sb.append("[");
      sb.append(childPlans[i].toString());
      sb.append("]");
    }
    if (remainingCondition != null) {
      sb.append("[");
      sb.append(remainingCondition.toString());
      sb.append("]");
    }
    return sb.toString();
  }
  public PlanMetaData getResultMetaData() throws DatabaseException {
    PlanMetaData[] children = new PlanMetaData[childPlans.length];
    for (int i = 0; i < children.length ; i++) {
      children[i] = childPlans[i].getResultMetaData();
    }
    // A null condition stays null in the metadata; otherwise its string form is passed, and no
    // order is given.
    String condition = remainingCondition==null?null:remainingCondition+"";
    return new SimplePlanMetaData("TemporaryMerge", children, condition, null);
  }

}
