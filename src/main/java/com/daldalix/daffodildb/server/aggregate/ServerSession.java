/*
 * Declares what a server-side user session offers: a link to its parent ServerSession and its
 * SessionContext, opening a named table as TableOperations, listener and registration hooks,
 * catalog and schema names, client info, clock values and numeric settings, and the lifecycle
 * calls duplicate, link, reset and close. Every member declares DatabaseException, so callers must
 * handle it even around plain getters.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.SessionInfo;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A user's session on the server. openTable returns the TableOperations for a named table.
 */
public interface ServerSession {
    ServerSession parent()throws DatabaseException;
    /**
     * Returns the SessionContext of this package, which is a different type from the
     * session2.SessionContext taken by addListener, removeListener, register and unregister.
     */
    SessionContext context()throws DatabaseException;
    Object identity()throws DatabaseException;
    SessionInfo dictionary()throws DatabaseException;
    TableOperations openTable(QualifiedIdentifier table)throws DatabaseException;
    /**
     * Written fully qualified because the simple name SessionContext in this package resolves to
     * the aggregate interface, not the session2 one.
     */
    void addListener(com.daldalix.daffodildb.server.session2.SessionContext listener) throws DatabaseException;
    void removeListener(com.daldalix.daffodildb.server.session2.SessionContext listener) throws DatabaseException;
    String catalogName() throws DatabaseException;
    String schemaName() throws DatabaseException;
    boolean isOption(String flag) throws DatabaseException;
    String url() throws DatabaseException;
    void setClientInfo(com.daldalix.daffodildb.server.session.AccessRights info) throws DatabaseException;
    com.daldalix.daffodildb.server.session.AccessRights clientInfo() throws DatabaseException;
    Vector warnings() throws DatabaseException;
    void setIdentity(Object user) throws DatabaseException;
    /**
     * duplicate and link both deal in a second ServerSession, returned by duplicate and passed
     * into link.
     */
    ServerSession duplicate() throws DatabaseException;
    void link(ServerSession clone)throws DatabaseException;
    void reset()throws DatabaseException;
    /**
     * date, time and timestamp return the java.sql types imported above, not java.util.Date.
     */
    Date date() throws DatabaseException;
    int sequence() throws DatabaseException;
    Time time() throws DatabaseException;
    int scale() throws DatabaseException;
    int offset() throws DatabaseException;
    int position() throws DatabaseException;
    int fetchSize() throws DatabaseException;
    TimeZone timeZone() throws DatabaseException;
    void bind(Object name,String user) throws DatabaseException;
    Timestamp timestamp() throws DatabaseException;
    String description() throws DatabaseException;
    Object value()throws DatabaseException;
    DatabaseSession2 executionContext() throws DatabaseException;
    /**
     * Unlike addListener and removeListener, which return nothing, register and unregister report
     * their outcome as a boolean.
     */
    boolean register(com.daldalix.daffodildb.server.session2.SessionContext context)throws DatabaseException;
    boolean unregister(com.daldalix.daffodildb.server.session2.SessionContext context)throws DatabaseException;
    /**
     * After close, the session should not be used again.
     */
    void close()throws DatabaseException;
    void setSchema(String schemaName)throws DatabaseException;
    void setDictionary(SessionInfo dictionary) throws DatabaseException;
}
