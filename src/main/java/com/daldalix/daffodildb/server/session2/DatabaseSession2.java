/*
 * Declares a database session: it hands out the data dictionary, the transaction manager and a
 * TableAccessor2 for each qualified table name, gives row iterators for a table under a
 * RowCondition, and carries transaction, savepoint, lock, trigger, cursor and property operations.
 * Parent and sub-sessions are of this same type, and the trigger lookups take a SessionContext
 * beside the table. Most methods report failure through DatabaseException; six declare none:
 * isInTransaction, getSessionMode, isServerSession, hasProperty and the named-value pair.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.server.session.AccessRights;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.session2.trigger.TriggerInfo;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.TransactionManager;
import com.daldalix.daffodildb.server.datadictionarysystem.TriggerType;
import com.daldalix.daffodildb.server.sql99.rowset.values.NamedValue;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.query.output.format.RowFormat;
import com.daldalix.daffodildb.server.sql99.query.columns.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.plans.execution.ColumnMappingSource;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

public interface DatabaseSession2 {
    /**
     * Interface fields are implicitly public static final; the two lock modes are the ints 0 and
     * 1.
     */
    final int READ_LOCK = 0;
    final int WRITE_LOCK = 1;
    /**
     * Equal to 1, the same int as WRITE_LOCK, so the value alone does not tell which constant was
     * meant.
     */
    final int serverSession = 0x0001;
    /**
     * The attribute is chosen by an int type and read for a named database; the result is an
     * untyped Object that the caller has to cast.
     */
    Object getAttribute(String databaseName,int attrType) throws DatabaseException;
    public void setAccessRights(AccessRights accessRights)throws DatabaseException;
    public AccessRights getAccessRights()throws DatabaseException;
    void setSchemaName(String schemaName)throws DatabaseException;

    public void setHandle(ServerSessionHandle ss) throws DatabaseException;
    public ServerSessionHandle getServerSessionHandle() throws DatabaseException;

    public boolean isAutoCommit() throws DatabaseException;
    public boolean isReadOnly() throws DatabaseException;
    /**
     * Both getParentSession and getSubSession return this same type, so sessions can be chained
     * through the interface.
     */
    public DatabaseSession2 getParentSession()throws DatabaseException;
    public DataDictionary getDataDictionary()throws DatabaseException;
    ColumnMappingSource getColumnMappingSource(QualifiedIdentifier id,boolean txt) throws DatabaseException;
    public String getCatalogName()throws DatabaseException;
    String getDatabaseName()throws DatabaseException;
    String getUserName()throws DatabaseException;
    String getSessionName()throws DatabaseException;
    String getCurrentRole()throws DatabaseException;
    String getTransactionMode()throws DatabaseException;
    /**
     * Declares no DatabaseException, unlike isAutoCommit and isReadOnly just above it.
     */
    public boolean isInTransaction();
    boolean getBooleanProperty(String property, boolean defaultValue)throws DatabaseException;
    /**
     * The returned TableAccessor2 carries the inserts, updates and deletes for that table, each
     * reporting a ResultInfo.
     */
    public TableAccessor2 getTableAccessor(QualifiedIdentifier qualifiedTableIdentifier)throws DatabaseException;

    void lockSession()throws DatabaseException;
    void unlockSession()throws DatabaseException;
    void releaseLocks()throws DatabaseException;
    void setTableFlag(QualifiedIdentifier qualified,boolean value)throws DatabaseException;

    void removeTable(QualifiedIdentifier qualifiedTableIdentifier)throws DatabaseException;

    IndexInfo getIndexInfo(QualifiedIdentifier tableIdentifier)throws DatabaseException;

    void setComment(QualifiedIdentifier qualifiedTableIdentifier, String value)throws DatabaseException;
    /**
     * getRowIterator, getRows and selectRows all take the same table and RowCondition pair, and
     * select adds an array of ColumnDescriptor to it; the choice among them rests on what each
     * implementation does.
     */
    RowIterator getRowIterator(QualifiedIdentifier qualified,RowCondition condition)throws DatabaseException;
    /**
     * The rows of a table the session sees under a condition whose parameters take values later
     * (setConditionValues): read anew each time the iterator goes to its first row. The keys and
     * referential actions read them so, for the database: no privilege of the user is asked.
     */
    RowIterator getRows(QualifiedIdentifier qualified,RowCondition condition)throws DatabaseException;
    void setOption (String optionName, String OptionValue, String OptionType)throws DatabaseException;
    int getSessionMode();
    SessionContext getSessionContext()throws DatabaseException;

    void clearTable(QualifiedIdentifier qualified)throws DatabaseException;

    DatabaseSession2 getSubSession()throws DatabaseException;

    /**
     * Takes one iterator and returns another RowIterator, given a RowFormat and a ValueSerializer.
     */
    RowIterator serialize(RowIterator interator,RowFormat rowFormat,ValueSerializer valueSerializer)throws DatabaseException;

    String getClientName()throws DatabaseException;

    /**
     * The index is named by a string here, not by an IndexInfo such as getIndexInfo returns.
     */
    void setIndexEnabled(QualifiedIdentifier qf,String StrInd,boolean enable)throws DatabaseException;

    void dropTable(QualifiedIdentifier qualifiedTableIdentifier)throws DatabaseException;

    HashMap getStatistics()throws DatabaseException;

    boolean isServerSession();

    RowIterator select(QualifiedIdentifier qualified,RowCondition createRowIterator,ColumnDescriptor[] columnMetaData)throws DatabaseException;
    Object[] getRowValues(QualifiedIdentifier qualified,String dataString)throws DatabaseException;

    String[] getColumnNames(QualifiedIdentifier qf)throws DatabaseException;

    void setSessionName(String sessionName)throws DatabaseException;

    boolean hasProperty(String property);

    /**
     * Named values are keyed by a stream name string, and getNamedValue reads with the same key.
     */
    void setNamedValue(String streamName, NamedValue indexObject);

    NamedValue getNamedValue(String streamName);
    public TransactionManager getTransactionManager()throws DatabaseException;

    int getColumnCount(QualifiedIdentifier qf)throws DatabaseException;

    Object getLastResult()throws DatabaseException;

    /**
     * The row is looked up by an Object[] of key values rather than by a RowCondition.
     */
    Object[] fetchRow(QualifiedIdentifier qf,Object[] keyValue)throws DatabaseException;

    String getSchemaName()throws DatabaseException;

    /**
     * Transaction control is spread over beginTransaction, commitTransaction and two rollback
     * methods, rollback and rollbackTransaction, none taking arguments.
     */
    void beginTransaction()throws DatabaseException;

    void rollback()throws DatabaseException;

    void rollbackTransaction()throws DatabaseException;

    void flush() throws DatabaseException;

    /**
     * The column is given by its ColumnMetadata and the default value as a plain Object.
     */
    void setDefault(QualifiedIdentifier table, ColumnMetadata columnInfo, Object obj)
                    throws DatabaseException;

    void commitTransaction()throws DatabaseException;

    public void close()throws DatabaseException;

    void setRole(String role) throws DatabaseException;
    void enableConstraints()throws DatabaseException;

    void enableTriggers()throws DatabaseException;
    void disableTriggers()throws DatabaseException;

    /**
     * Savepoints are named by a plain string, both when created and when dropped.
     */
    void createSavepoint(String paramString) throws DatabaseException;
    void dropSavepoint(String paramString) throws DatabaseException;
    public String getSqlState()throws DatabaseException;


   /**
    * readValue and writeValue share the shape of stream name, location and length, and both return
    * an untyped Object.
    */
   Object  readValue(String streamName, int location, int length)throws DatabaseException;
   Object  writeValue(String streamName, int location, int length)throws DatabaseException;

    void setCursorName(String cursorName)throws DatabaseException;

    boolean isCursorOpen(String cursorName)throws DatabaseException;

    public void setTableOption(QualifiedIdentifier qualifiedTableIdentifier, String option)throws DatabaseException;

    void setColumns(QualifiedIdentifier qf, String StrSetCol, String[] values)throws DatabaseException;

  RowIterator  selectRows(QualifiedIdentifier qualified,RowCondition condition)throws DatabaseException;
  double getElapsedTime()throws DatabaseException;
    void setWritable(QualifiedIdentifier id,boolean writable)throws DatabaseException;

    /**
     * A raw ArrayList, as getStatistics returns a raw HashMap, so the interface fixes no element
     * type.
     */
    public ArrayList getTransactionList()throws DatabaseException;

    void setTableOwner(QualifiedIdentifier qualifiedTableIdentifier,String tableOwner)throws DatabaseException;

    int getIsolationLevel()throws DatabaseException;
    boolean isClosed()throws DatabaseException;
    /**
     * Current date, time and timestamp come as java.sql types, while getTimeZone gives the
     * session's zone.
     */
    public Date getCurrentDate()throws DatabaseException;
    public Time getCurrentTime()throws DatabaseException;
    public Timestamp getCurrentTimestamp()throws DatabaseException;

    String getSessionId() throws DatabaseException;

    /**
     * The key is an untyped Object, apart from the string that getSessionId returns.
     */
    Object getSessionKey()throws DatabaseException;

    /**
     * The twelve trigger lookups take the table, a TriggerType and a SessionContext and return
     * TriggerInfo[]; the row, overlapping and both update variants also take an int[] of
     * positions.
     */
    TriggerInfo[] getTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc)throws DatabaseException;
    TriggerInfo[] getInsertTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc)throws DatabaseException;

    TriggerInfo[] getRowTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc, int[] positions)throws DatabaseException;
    TriggerInfo[] getOverlappingTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc, int[] positions)throws DatabaseException;

    TriggerInfo[] getDeleteTriggers(QualifiedIdentifier qualified,TriggerType aType,SessionContext context)throws DatabaseException;


    TriggerInfo[] getBeforeTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc)throws DatabaseException;
    TriggerInfo[] getAfterTriggers(QualifiedIdentifier qualified,TriggerType aType,SessionContext context)throws DatabaseException;
    TriggerInfo[] getNamedTriggers(QualifiedIdentifier qualified,TriggerType aType,SessionContext context)throws DatabaseException;
    TriggerInfo[] getUpdateTriggers(QualifiedIdentifier qf,TriggerType JavaType,
                                    SessionContext sc, int[] positions)throws DatabaseException;
    TriggerInfo[] getBeforeUpdateTriggers(QualifiedIdentifier qf,TriggerType JavaType,
                                          SessionContext sc, int[] positions)throws DatabaseException;
    TriggerInfo[] getStatementTriggers(QualifiedIdentifier qualited,TriggerType aType,SessionContext context)throws DatabaseException;
    TriggerInfo[] getTriggerSet(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc)throws DatabaseException;
    /**
     * Takes only the table, with no TriggerType or context, unlike the lookups above.
     */
    void dropTriggers(QualifiedIdentifier qf)throws DatabaseException;

    java.util.TimeZone getTimeZone()throws DatabaseException;

    void setProperties(String property, java.util.Properties props)throws  DatabaseException;

    int getTransactionId()throws DatabaseException;
    /**
     * These four lookups share the shape of a name string and an int, each returning an untyped
     * Object.
     */
    Object getOption(String streamName, int name)throws DatabaseException;
    Object getSetting(String streamName, int name)throws DatabaseException;
    Object getVariable(String streamName, int name)throws DatabaseException;
    Object getParameter(String storageName, int name)throws DatabaseException;

    public ColumnMetadata getTableDefinition(QualifiedIdentifier id)throws DatabaseException;

    /** The table as a statement prepared on it holds it (a storage.table.TableHandle). */
    Object getTable(QualifiedIdentifier table) throws DatabaseException;

    /** The definition of a table, as getTableDefinition gives it. */
    ColumnMetadata getTableInfo(QualifiedIdentifier table) throws DatabaseException;

    /** Called as a statement starts to run; a session that keeps no per-statement state does nothing. */
    default void beforeExecute() throws DatabaseException {
    }
    /**
     * The type argument is an int whose values are not fixed here, and the prepared result comes
     * back as Object.
     */
    public Object prepareStatement(String sql, int type)throws DatabaseException;

    void refreshTable(QualifiedIdentifier id) throws DatabaseException;

    /** Drops what is kept prepared of a constraint (by name) that was dropped. */
    void invalidateConstraint(Object constraint) throws DatabaseException;

    void resetSession() throws DatabaseException;

}
