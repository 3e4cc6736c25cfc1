package com.daldalix.daffodildb.server.sql99.ddl.descriptor;

import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.List;

/**
 * A trigger as the data dictionary describes it: its name, table, timing (BEFORE, AFTER), event
 * (INSERT, UPDATE, DELETE), orientation (ROW, STATEMENT), the columns an update trigger is
 * limited to (null: all), its WHEN condition (or null) and its action statements.
 */
public class TriggerDescriptor {
  public List triggerColumnsList;
  public String trigger_catalog;
  public String trigger_schema;
  public String trigger_name;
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

  /** A trigger to be read from a row of TRIGGERS (load). */
  public TriggerDescriptor() {
  }

  /**
   * Reads the trigger from the current row of a query that starts with TRIGGERS' columns
   * (trigger_catalog, trigger_schema, trigger_name, event_manipulation, event_object_catalog,
   * event_object_schema, event_object_table).
   */
  public void load(QueryIterator rows) throws DatabaseException {
    Object[] row = (Object[]) rows.getObject();
    trigger_catalog = (String) row[0];
    trigger_schema = (String) row[1];
    trigger_name = (String) row[2];
    event = (String) row[3];
    tableName = new QualifiedIdentifier((String) row[4], (String) row[5], (String) row[6])
        .getIdentifier();
    triggerName = new QualifiedIdentifier(trigger_catalog, trigger_schema, trigger_name)
        .getIdentifier();
  }

  /** Drops the trigger (as loaded) from the dictionary. */
  public void delete(DatabaseSession2 session) throws DatabaseException {
    ((CatalogDictionary) session.getDataDictionary()).dropTrigger(new QualifiedIdentifier(
        trigger_catalog, trigger_schema, trigger_name));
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
