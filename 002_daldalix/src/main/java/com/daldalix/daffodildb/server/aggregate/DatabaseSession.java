package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.constraint.ConstraintHandler;
import com.daldalix.daffodildb.server.datadictionarysystem.DictionaryStore;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;

import java.util.Properties;

/**
 * Database-wide holder of the dictionary store and the catalog. openSession builds a
 * SessionContext from a type, an identity and options, and adopt takes one that already exists.
 */
public interface DatabaseSession {
    void setDictionary(DictionaryStore session)throws DatabaseException;
    void setCatalog(Catalog catalog)throws DatabaseException;
    DictionaryStore dictionary()throws DatabaseException;
    Catalog catalog()throws DatabaseException;
    SessionContext openSession(String type,Object identity,Properties options)throws DatabaseException;
    SessionContext adopt(SessionContext session)throws DatabaseException;
    ConstraintHandler constraintHandler(QualifiedIdentifier database) throws DatabaseException;
    ExecutionContext executionContext() throws DatabaseException;
    void setEnabled(QualifiedIdentifier constraint,boolean enabled) throws DatabaseException;
}
