/*
 * Declares a database-level session that holds a DataDictionary and a Catalog through setter and
 * getter pairs. It opens a SessionContext from a type, identity and options, or adopts an existing
 * one. It also returns a TableInfo for a qualified name, gives an execution context, and switches
 * a named constraint on or off.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.storage.table.TableInfo;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;

import java.util.Properties;

public interface DatabaseSession {
    void setDictionary(DataDictionary session)throws DatabaseException;
    void setCatalog(Catalog catalog)throws DatabaseException;
    DataDictionary dictionary()throws DatabaseException;
    Catalog catalog()throws DatabaseException;
    SessionContext openSession(String type,Object identity,Properties options)throws DatabaseException;
    SessionContext adopt(SessionContext session)throws DatabaseException;
    TableInfo constraintHandler(QualifiedIdentifier database) throws DatabaseException;
    DatabaseSession2 executionContext() throws DatabaseException;
    void setEnabled(QualifiedIdentifier constraint,boolean enabled) throws DatabaseException;
}
