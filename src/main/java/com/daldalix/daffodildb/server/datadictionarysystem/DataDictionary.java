package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * The data dictionary of one database, kept in its system tables (TABLES, COLUMNS,
 * DATA_TYPE_DESCRIPTOR, VIEWS, USERS ...). Changes are made between begin and end; rollback drops
 * those not ended.
 */
public interface DataDictionary {
  /**
   * The columns of a table, the system columns first. The flag is kept for the callers; every
   * column comes back either way. An unknown table gives DSE959.
   */
  ColumnMetadata getColumnMetadata(QualifiedIdentifier table, boolean allColumns) throws DatabaseException;

  ColumnDefaults getColumnDefaults(QualifiedIdentifier table) throws DatabaseException;

  /** The tables of the database (QualifiedIdentifier), system tables included. */
  ArrayList getTableNames() throws DatabaseException;

  /** The views of the database (QualifiedIdentifier). */
  ArrayList getViewNames() throws DatabaseException;

  /** The users named in the USERS table. */
  ArrayList getUserNames() throws DatabaseException;

  void begin() throws DatabaseException;

  void rollback() throws DatabaseException;

  void end() throws DatabaseException;
}
