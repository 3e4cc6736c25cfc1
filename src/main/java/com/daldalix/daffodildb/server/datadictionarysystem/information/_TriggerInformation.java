package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Handed to clients by the database information.
 */
public interface _TriggerInformation extends Serializable {
  String[] getTriggerNames();

  String getTiming(int index);

  String getEvent(int index);

  String getActionStatement(int index);
}
