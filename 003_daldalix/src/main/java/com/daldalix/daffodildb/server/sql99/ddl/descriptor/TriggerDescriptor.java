package com.daldalix.daffodildb.server.sql99.ddl.descriptor;

import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;

import java.util.List;

/**
 * A trigger as the data dictionary describes it: its name, table, timing (BEFORE, AFTER), event
 * (INSERT, UPDATE, DELETE), orientation (ROW, STATEMENT), the columns an update trigger is
 * limited to (null: all), its WHEN condition (or null) and its action statements.
 */
public class TriggerDescriptor {
  public List triggerColumnsList;
  private String triggerName;
  private String tableName;
  private String timing;
  private String event;
  private String orientation;
  private RangeBound whenCondition;
  private SqlStatement[] actionStatements;

  public TriggerDescriptor(String triggerName, String tableName, String timing, String event,
                           String orientation, List columns, RangeBound whenCondition,
                           SqlStatement[] actionStatements) {
    this.triggerName = triggerName;
    this.tableName = tableName;
    this.timing = timing;
    this.event = event;
    this.orientation = orientation;
    this.triggerColumnsList = columns;
    this.whenCondition = whenCondition;
    this.actionStatements = actionStatements;
  }

  public String getTriggerName() {
    return triggerName;
  }

  public String getTableName() {
    return tableName;
  }

  public String getTiming() {
    return timing;
  }

  public String getEvent() {
    return event;
  }

  public String getOrientation() {
    return orientation;
  }

  public RangeBound getWhenCondition() {
    return whenCondition;
  }

  public SqlStatement[] getActionStatements() {
    return actionStatements;
  }
}
