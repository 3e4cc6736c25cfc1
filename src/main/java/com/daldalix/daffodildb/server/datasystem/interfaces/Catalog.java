package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * The tables of one data system: create (insert), remove (purge), open, list, drop, and the
 * transactions writes run in (getPrimaryStoreInfo is the user transaction, getSecondaryStoreInfo
 * the system transaction).
 */
public interface Catalog {

  void insert(QualifiedIdentifier tableName, Object structure) throws DatabaseException;

  void purge(QualifiedIdentifier tableName) throws DatabaseException;

  DataStoreHandle open(QualifiedIdentifier tableName) throws DatabaseException;

  /**
   * The names of the tables that are open.
   */
  ArrayList getOpenTables() throws DatabaseException;

  Transaction getPrimaryStoreInfo() throws DatabaseException;

  DataStoreHandle getSystemTable2(QualifiedIdentifier tableName) throws DatabaseException;

  void drop(QualifiedIdentifier tableName) throws DatabaseException;

  Transaction getSecondaryStoreInfo() throws DatabaseException;
}
