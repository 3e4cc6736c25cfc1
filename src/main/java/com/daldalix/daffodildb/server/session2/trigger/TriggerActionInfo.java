/*
 * Read-only view of one trigger action, giving the column references its statement uses and the
 * execution plan prepared for it.
 */
package com.daldalix.daffodildb.server.session2.trigger;

import com.daldalix.daffodildb.server.sql99.ExecutionPlan;
import com.daldalix.daffodildb.server.sql99.expressions.Column;

public interface TriggerActionInfo {

//Methods starts here///////////////////////////////////////////////////////////

  public Column[]  getStatements();
  public ExecutionPlan getPlan();

//Methods ends here/////////////////////////////////////////////////////
}
