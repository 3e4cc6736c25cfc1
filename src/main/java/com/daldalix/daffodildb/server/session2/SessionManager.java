/*
 * Extends DatabaseDriver with operations keyed by a database name or a connection URL: opening a
 * DatabaseSession2 for a user with default properties and a transaction mode, reaching a table's
 * operations and row source, listing table and view names, giving the data dictionary, metadata
 * and value registry, reading and configuring property sets, dropping a table, and importing or
 * exporting a database through a file of a given type.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.common.properties.PropertySet;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.MetadataProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ValueRegistry;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Properties;

public interface SessionManager extends DatabaseDriver {

  MetadataProvider getMetadata() throws DatabaseException;

  /**
   * The user is taken as Object, so the interface sets no type for it, and the transaction mode is
   * a plain string.
   */
  DatabaseSession2 openSession(String dataBaseName,Object user,Properties defaultProperties,String transactionMode)
                               throws DatabaseException;

  TableOperations getTableOperations(String databaseName,QualifiedIdentifier
                                     qualifiedIdentifier)throws DatabaseException;
  RowSource getRowSource(String dataBaseName, QualifiedIdentifier qualifiedIdentifier)throws DatabaseException;

  ArrayList getTableNames(String property)throws DatabaseException;

  ArrayList getViewNames(String property)throws DatabaseException;

  ValueRegistry getValueRegistry()  throws DatabaseException;

  DataDictionary getDataDictionary(String databaseName)throws DatabaseException;

   void  exportDatabase(String fileType,String databaseName,String fileName)throws DatabaseException;



  PropertySet getPropertySet(String connectionURL) throws DatabaseException;

  void configure(String connectionURL, Properties p) throws DatabaseException;

  void dropTable(String connectionURL,QualifiedIdentifier id) throws DatabaseException;

  /**
   * Unlike exportDatabase, also names the schema to import into.
   */
  void importDatabase(String fileType,String databaseName,String schemaName,String fileName)throws DatabaseException;

}
