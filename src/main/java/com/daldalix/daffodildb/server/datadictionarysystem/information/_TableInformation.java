/*
 * Read-only view of one table for browsing: its names, type, columns, constraints, indexes and
 * triggers, either as lists of names or as detail objects.
 */
package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.util.ArrayList;

/**
 * One table of a database as a client browses it.
 */
public interface _TableInformation {
  ArrayList getAllColumns();

  String getQualifiedName();

  ArrayList getAllConstraints();

  ArrayList getAllIndexes();

  ArrayList getAllTriggers();

  String getCatalog();

  String getSchema();

  String getName();

  String getType();

  String getRemarks();

  _ColumnsInformation getColumnInformation();

  _ConstraintInformation getConstraintInformation();

  _IndexInformation getIndexInformation();

  _TriggerInformation getTriggerInformation();
}
