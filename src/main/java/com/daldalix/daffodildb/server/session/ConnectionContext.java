/*
 * Declares what a connection exposes to its caller: the data dictionary, the DataStore that
 * getSystemInfo returns, table info looked up by qualified name, the underlying DatabaseSession2,
 * and a way to open a ServerSession. Each method throws DatabaseException.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.session2.storage.table.TableInfo;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.Properties;

/*
 *	ConnectionContext
   * ==> getDataDictionary() return DataDictionary
   * ==> getSystemInfo() return DataStore
   * ==> openSession(String ,Object ,Properties) return ServerSession
   * ==> getTableInfo(QualifiedIdentifier ) return TableInfo
   * ==> getDatabaseSession() return DatabaseSession2
   * ==> setTableReadOnly(QualifiedIdentifier ,boolean)
 */

public interface ConnectionContext {
  public DataDictionary getDataDictionary() throws DatabaseException;
  public DataStore getSystemInfo() throws DatabaseException;
  /**
   * The password is typed as Object, not String, and the Properties are handed over together with
   * the name to the new session.
   */
  public com.daldalix.daffodildb.server.session.ServerSession openSession(String name, Object password,Properties prop) throws DatabaseException;
  public TableInfo getTableInfo(QualifiedIdentifier table) throws DatabaseException;
  public DatabaseSession2 getDatabaseSession()throws DatabaseException;
  /**
   * A read-only change takes only the table's qualified name and a flag; this interface declares
   * no method to read that state back.
   */
  public void setTableReadOnly(QualifiedIdentifier ptableName, boolean readonly) throws DatabaseException;
}
