/*
 * Read-only view of a built trigger: its name, table, event and WHEN condition, that condition's
 * column references, its prepared action sets, and the session context it was built in.
 */
package com.daldalix.daffodildb.server.session2.trigger;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.expressions.Column;

public interface TriggerInfo {

//Methods starts here///////////////////////////////////////////////////////////

  public Column[] getActions();
  public TriggerActionInfo[] getActionSets();
  public String getTriggerName();
  public String getTableName();
  public RangeBound getWhenClause();
  public String getEvent();
  public SessionContext getContext();

//Methods ends here/////////////////////////////////////////////////////
}
