package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * The triggers of one table at one timing (BEFORE or AFTER), as TriggerDescriptor[] in the order
 * they were defined (null when there is none): the row triggers of each event, all its row
 * triggers, its statement triggers, and those that refer to old or new tables.
 */
public interface TableTriggerInfo {
  Object getRowTriggers() throws DatabaseException;

  Object getStatementTriggers() throws DatabaseException;

  /** The row update triggers (the columns, null for all, are filtered by the caller). */
  Object getUpdateTriggers(Object columns) throws DatabaseException;

  Object getDeleteTriggers(Object columns) throws DatabaseException;

  Object getInsertTriggers() throws DatabaseException;

  Object getReferencingTriggers() throws DatabaseException;
}
