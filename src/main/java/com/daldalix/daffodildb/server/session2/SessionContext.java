package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.infoschema.RowProcessor;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.sql99.rowset.RowSet;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Per-session execution state: handle, managers, parameters, triggers and flags.
 */
public interface SessionContext {

    public void setHandle(ServerSessionHandle ss) throws DatabaseException;
    public void setUniqueKeys(ConstraintChecker constraintChecker)throws DatabaseException;
    public void setSessionManager(SessionManager sessionManager)throws DatabaseException;
    public void setDatabaseSession(DatabaseSession2 databaseSession)throws DatabaseException;
    public ServerSessionHandle getSessionHandle() throws DatabaseException;
    public ConstraintChecker getConstraintChecker()throws DatabaseException;
    public SessionManager getSessionManager()throws DatabaseException;
    public DatabaseSession2 getDatabaseSession()throws DatabaseException;
    /**
     * Parameters are tied to a table identifier and an int[] of indices.
     */
    public void addInsertedRecord(QualifiedIdentifier qualifiedIdentifier, int[] indeces, Parameters params)throws DatabaseException;
    public SessionContext getParentContext()throws DatabaseException;
    public void setParameters(Parameters params)throws DatabaseException;
    public Parameters getParameters()throws DatabaseException;
    public TableAccessor2 getTableAccessor(QualifiedIdentifier baseTableIdentifier)throws DatabaseException;
    public RowSource getRowSource(QualifiedIdentifier qualifiedIdentifier)throws DatabaseException;
    public TableOperations getTableOperations(QualifiedIdentifier qualifiedIdentifier)throws DatabaseException;
    public ColumnMetadata getColumnMetadata(QualifiedIdentifier qualifiedIdentifier)throws DatabaseException;
    public ExecutionRequest getExecutionRequest() throws DatabaseException;
    public void setExecutionRequest(ExecutionRequest executionRequest) throws DatabaseException;
    /**
     * This group of flag accessors declares no checked exception, unlike the accessors above.
     */
    public boolean isTriggerMode();
    public void setCascading(boolean cascading);
    public void setLocked(boolean locked);
    public boolean isReadOnly();
    public void setAttribute(int Type,Object obj)throws DatabaseException;
    public RowSet getRowSet();
    public boolean hasRowSet();
    /**
     * Triggers are held in a raw ArrayList, so element types are unchecked at compile time.
     */
    public void setTriggers(ArrayList triggerList);
    public ArrayList getTriggers();
    public void setSkipCheck(boolean isSkipCheck);
    public boolean isSkipCheck();
    public void setValidating(boolean on);
    public boolean isOpen();
    /**
     * reset and clear are separate operations; this contract does not say how they differ.
     */
    public void reset ();
    void clear();
    public int getDepth();
    /** The session information (user, time) that column defaults are worked out with. */
    public SessionInformation getSessionInfo() throws DatabaseException;
    public void setInTransaction(boolean inTransaction);
    /** Set while the primary index handler runs, cleared before the secondary one. */
    public void setPrimaryIndexUpdate(boolean primary);
    public boolean isPrimaryIndexUpdate();
    /** Whether the dated (version) writes keep the indexes in step. */
    public boolean shouldUpdateVersionIndices();
    /**
     * True: every constraint is checked but those the session's registry names; false: only
     * those it names.
     */
    public boolean checksAllConstraints();
    /** The last row of the parameters: the version it was (none for an insert) and became. */
    public RowAccessor getDataSource() throws DatabaseException;
    /** Deletes or changes the row a cursor of the table stands on (its referential actions). */
    public RowProcessor getProcessor(QualifiedIdentifier table) throws DatabaseException;
    /** What a copy of the context carries over: the operation, attributes and properties. */
    public Object getOperation() throws DatabaseException;
    public void setOperation(Object operation) throws DatabaseException;
    public java.util.HashMap getAttributes() throws DatabaseException;
    public void setAttributes(java.util.HashMap attributes) throws DatabaseException;
    public java.util.Properties getProperties() throws DatabaseException;
    public void setProperties(java.util.Properties properties) throws DatabaseException;
}
