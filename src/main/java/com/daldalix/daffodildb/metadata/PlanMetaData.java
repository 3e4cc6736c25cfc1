package com.daldalix.daffodildb.metadata;

/**
 * A node of a query plan as explain shows it: its name, its children, and the condition and
 * order it applies.
 */
public interface PlanMetaData {
  String getName();

  PlanMetaData[] getChildren();

  String getCondition();

  String getOrder();
}
