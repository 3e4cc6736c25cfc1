/*
 * Interface for an object that carries a range condition, which can be set and read back, reports
 * the tables it involves, and decides for a given session whether it is applicable.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.common.exception.DatabaseException;

public interface ConditionBearer {
  public abstract void setCondition(RangeBound condition)throws DatabaseException;
      public abstract RangeBound getCondition()throws DatabaseException;
      public abstract TableDetail[] getTables()throws DatabaseException;
  public abstract boolean isApplicable(DatabaseSession2 session)throws DatabaseException;

}
