package com.daldalix.daffodildb.server.datadictionarysystem.information;

/**
 * A check constraint as a client sees it.
 */
public interface _CheckConstraintInfo extends _ConstraintInfo {
  String getCheckCondition();

  String getDeferrability();
}
