/*
 * Declares the session-level view that a ServerSession exposes through context(). It reaches back
 * to the database-wide DatabaseSession through session(), and it hands out a ResourceLock, an
 * EventDispatcher and a TableDataAccess for a qualified type. Its listener and registration
 * methods take session2.SessionContext, which is a separate interface from this one.
 * DatabaseSession.openSession builds instances of this interface, and DatabaseSession.adopt takes
 * one.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.event.EventDispatcher;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Per-session state and settings: schema and catalog, client info, date and time values, numeric
 * settings, listeners and the event queue.
 */
public interface SessionContext {
    /**
     * Returns the session package's Catalog, not the datasystem.interfaces.Catalog that
     * DatabaseSession.catalog returns.
     */
    com.daldalix.daffodildb.server.session.Catalog state()throws DatabaseException;
    Object value()throws DatabaseException;
    TableDataAccess tableAccess(QualifiedIdentifier type)throws DatabaseException;
    void setLevel(int level)throws DatabaseException;
    int level()throws DatabaseException;
    Object user() throws DatabaseException;
    /**
     * A listener added here should be removed with removeListener when no longer needed. register
     * and unregister, by contrast, report their outcome as a boolean.
     */
    void addListener(com.daldalix.daffodildb.server.session2.SessionContext listener) throws DatabaseException;
    void removeListener(com.daldalix.daffodildb.server.session2.SessionContext listener) throws DatabaseException;
    ResourceLock lock() throws DatabaseException ;
    /**
     * Links back to the database-wide holder, whose openSession and adopt produce and accept
     * instances of this interface.
     */
    DatabaseSession session() throws DatabaseException;
    boolean isEnabled(String level) throws DatabaseException;
    String name() throws DatabaseException;
    String schema() throws DatabaseException ;
    String catalog() throws DatabaseException;
    void setClientInfo(com.daldalix.daffodildb.server.session.AccessRights info) throws DatabaseException;
    com.daldalix.daffodildb.server.session.AccessRights clientInfo() throws DatabaseException ;
    Date date() throws DatabaseException ;
    Time time() throws DatabaseException ;
    /**
     * This interface has precision where ServerSession has sequence; the other int settings
     * (scale, offset, position, fetchSize) appear in both.
     */
    int precision() throws DatabaseException ;
    int scale() throws DatabaseException ;
    int offset() throws DatabaseException ;
    int position() throws DatabaseException ;
    int fetchSize() throws DatabaseException ;
    TimeZone timeZone() throws DatabaseException ;
    void bind(Object name,String user) throws DatabaseException ;
    /**
     * setDatabase takes a QualifiedIdentifier, whereas setSchema takes a plain String name.
     */
    void setDatabase(QualifiedIdentifier reference) throws DatabaseException ;
    Timestamp timestamp() throws DatabaseException ;
    void setListener(com.daldalix.daffodildb.server.session.ResultHandler listener) throws DatabaseException;
    /**
     * listFor and entries return a raw ArrayList and a raw TreeMap, so the compiler checks no
     * element types and callers must cast what they take out.
     */
    ArrayList listFor(QualifiedIdentifier statement) throws DatabaseException ;
    TreeMap entries() throws DatabaseException ;
    Object parameter() throws DatabaseException ;
    DatabaseSession2 executionContext() throws DatabaseException ;
    boolean register(com.daldalix.daffodildb.server.session2.SessionContext context) throws  DatabaseException ;
    boolean unregister(com.daldalix.daffodildb.server.session2.SessionContext context) throws  DatabaseException ;
    /**
     * The EventDispatcher returned here is the session's event queue.
     */
    EventDispatcher eventQueue() throws DatabaseException ;
    boolean isActive() throws DatabaseException ;
    void reset()throws DatabaseException ;
    void setSchema(String schemaName) throws DatabaseException ;
    void flush() throws DatabaseException ;
    /**
     * These members declare no DatabaseException, unlike most others here, so implementations must
     * deal with failures themselves.
     */
    void setAutoCommit(boolean flag) ;
    void setStrict(boolean flag) ;
    boolean isOpen() ;
    boolean isClosed() ;
    boolean isDirty() throws DatabaseException;
}
