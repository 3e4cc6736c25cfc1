package com.daldalix.daffodildb.server.datadictionarysystem.information;

/**
 * The triggers of a table as a client sees them (TRIGGERS), in their order of firing: each with
 * its timing (BEFORE, AFTER), its event (INSERT, UPDATE, DELETE) and its action's text.
 */
public class TriggerInformation implements _TriggerInformation {
  private String[] names;
  private String[][] details;

  /** details: per trigger, {timing, event, action statement}. */
  public TriggerInformation(String[] names, String[][] details) {
    this.names = names;
    this.details = details;
  }

  public String[] getTriggerNames() {
    return names;
  }

  public String getTiming(int index) {
    return details[index][0];
  }

  public String getEvent(int index) {
    return details[index][1];
  }

  public String getActionStatement(int index) {
    return details[index][2];
  }
}
