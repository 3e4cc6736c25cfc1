/*
 * Table plan interface configured by one setup call with an underlying plan, a condition bearer
 * and a table detail.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.common.exception.DatabaseException;

public interface FilteredTablePlan extends TablePlan {
  public abstract void setup(TablePlan plan, ConditionBearer condition, TableDetail tableDetail) throws DatabaseException;
}
