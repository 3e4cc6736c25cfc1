package com.daldalix.daffodildb.server.datadictionarysystem;

/**
 * When the triggers asked for fire: before or after the rows are changed.
 */
public interface TriggerType {
  TriggerType BEFORE = () -> "BEFORE";
  TriggerType AFTER = () -> "AFTER";

  String getTiming();
}
