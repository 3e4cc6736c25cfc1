package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.session.VisibleRows;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.infoschema.RowProcessor;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.rowset.RowSet;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.daffodildb.common.RowFetcher;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.rmi.factory.RowFactory;

/**
* This class is used to set various properties for TableContext objects in a
* SessionContext hierarchy.
*/
public class TableCursor implements SessionContext {

  private ServerSessionHandle table;
  private ConstraintChecker uniqueRegistry;
  private SessionManager driver;
  private DatabaseSession2 dictionary;
  private Parameters parameters;
  private ExecutionRequest whereClause;
  private boolean changed;
  private boolean forward;
  private boolean ended;
  private int[] columnIndexes;
  private String[] columnNames;

  public TableCursor() throws DatabaseException {}

  /** Specifies the current table*/
  public void setHandle(ServerSessionHandle table) throws DatabaseException {
    this.table = table;
  }

  public void setUniqueKeys(ConstraintChecker uniquereg) throws
      DatabaseException {
    uniqueRegistry = uniquereg;
  }

  /** Specifies driver level table operations*/
  public final void setSessionManager(SessionManager driver) throws DatabaseException {
    this.driver = driver;
  }

  public void setExecutionRequest(ExecutionRequest logicalWhere) throws
      DatabaseException {
    this.whereClause = logicalWhere;
  }

  public ExecutionRequest getExecutionRequest() throws DatabaseException {
    return whereClause;
  }

  /** Specifies the dictionary of the current database session */
  public final void setDatabaseSession(DatabaseSession2 dd) throws DatabaseException {
    dictionary = dd;
  }

  /** Returns the current table */
  public ServerSessionHandle getSessionHandle() throws DatabaseException {
    return table;
  }

  public ConstraintChecker getConstraintChecker() throws DatabaseException {
    return uniqueRegistry;
  }

  /** Returns driver level table operations */
  public SessionManager getSessionManager() throws DatabaseException {
    return driver;
  }

  /** Returns the dictionary of the current database session */
  public DatabaseSession2 getDatabaseSession() throws DatabaseException {
    return dictionary;
  }

  /**
   * Used to create a copy of a TableContext object.
   * @throws DatabaseException
   * @return SessionContext
   */
  public SessionContext copy() throws DatabaseException {
    // Only the driver, dictionary, table, depth and pin count carry over. The registry, where
    // clause, parameters, mode, rows, flags and buffer start at their defaults in the copy.
    TableCursor copy = new TableCursor();
    copy.setSessionManager(driver);
    copy.setDatabaseSession(dictionary);
    copy.setHandle(table);
    copy.parent = this;
    copy.depth = depth;
    copy.pinCount = pinCount;
    return copy;
  }

  /**
   * Used to set parameters.
   * @param parameters Parameters
   */
  public void setParameters(Parameters parameters) throws DatabaseException {
    this.parameters = parameters;
  }

  /**
   * Used to get parameters.
   * @throws DatabaseException
   * @return Parameters
   */
  public Parameters getParameters() throws DatabaseException {
    return parameters;
  }

  public TableAccessor2 getTableAccessor(QualifiedIdentifier tableName) throws
      DatabaseException {
    return dictionary.getTableAccessor(tableName);
  }

  public RowSource getRowSource(QualifiedIdentifier tableName) throws
      DatabaseException {
    // The row source is looked up under the user name held by the dictionary.
    return driver.getRowSource(dictionary.getUserName(), tableName);
  }

  public SessionInformation getSessionInfo() throws DatabaseException {
    // The cast succeeds only when the dictionary object also implements SessionInformation;
    // otherwise it throws ClassCastException.
    return (SessionInformation)dictionary;
  }

  public ColumnMetadata getColumnMetadata(QualifiedIdentifier tableName) throws DatabaseException {
    return dictionary.getTableDefinition(tableName);
  }
  public TableOperations getTableOperations(QualifiedIdentifier tableName) throws DatabaseException {
    // The cast requires the dictionary object to implement Dictionary as well.
    return ((Dictionary)dictionary).getTableOperations(tableName);
  }

  public RowAccessor getDataSource() throws DatabaseException {
    int last = parameters == null ? -1 : parameters.getRowCount() - 1;
    if (last < 0)
      return null;
    Object[] oldRow = parameters.getOldRow(last), newRow = parameters.getNewRow(last);
    return new RowAccessor(oldRow == null ? null : new RowBuffer(null, oldRow),
                           newRow == null ? null : new RowBuffer(null, newRow));
  }

  /**
   * Runs the table's row operations on the row the cursor stands on, each in a context of its own
   * of the session under the given context's constraint checker.
   */
  public RowProcessor getProcessor(QualifiedIdentifier tableName) throws DatabaseException {
    final TableOperations operations = getTableOperations(tableName);
    return new RowProcessor() {
      public void apply(RowIterator row, SessionContext context) throws DatabaseException {
        operations.delete(current(row), own(context));
      }

      public void apply(RowIterator row, int[] columns, Object[] values, SessionContext context)
          throws DatabaseException {
        operations.update(current(row), columns, values, own(context));
      }
    };
  }

  private static RowIterator current(RowIterator row) throws DatabaseException {
    java.util.ArrayList one = new java.util.ArrayList();
    one.add(row.getRow());
    return new VisibleRows(one);
  }

  private static SessionContext own(SessionContext context) throws DatabaseException {
    SessionContext own = context.getDatabaseSession().getSessionContext();
    own.setUniqueKeys(context.getConstraintChecker());
    return own;
  }

  /** Returns true if a change has been made. */
  public boolean getChanged() {
    return changed;
  }

  /** Indicates that a change has been made.*/
  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  /** Set true when moving forwards in a SessionContext hierarchy.*/
  public void setForward(boolean forward) {
    this.forward = forward;
  }

  /**
   * Returns true when moving forwards in a SessionContext hierarchy.
   */
  public boolean getForward() {
    return forward;
  }

  /** Set true when moving beyond the end of a SessionContext hierarchy.*/
  public void setEnded(boolean ended) {
    this.ended = ended;
  }

  /**
   * Returns true when moving beyond the end of a SessionContext hierarchy.
   */
  public boolean getEnded() {
    return ended;
  }



  /**
   * Mode values are:
   * -1. No mode set
   * 1. Values taken by column index
   * 2. Values taken by column name
   */

  public int mode = -1;
  /**
   * Sets the mode of this table
   * @param val int
   */
  public void setMode(int val , Object indexes) throws DatabaseException {
    // Mode 1 needs an int[] and mode 2 a String[]; any other type throws ClassCastException. Other
    // mode values are stored without column data.
    mode = val;
    if (mode == 1) {
      int indexes1[] = (int []) indexes;
      // A new array is built, so later changes to the caller's array do not reach this cursor.
      columnIndexes = new int[indexes1.length];

      for (int i = 0; i < indexes1.length; i++)
        columnIndexes[i] = indexes1[i]+4;
    }
    if (mode == 2) {
      columnNames =
          (String[])indexes;
    }
  }

  public boolean hasMode() {
    // True for every mode except -1, including values other than 1 and 2.
    return mode != -1;
  }

  /**
   * Reference to RowSet containing column values extracted from
   * parameter buffers
   */
  public RowSet rows;
  /**
   * false if rows should be reallocated on the next load
   */
  boolean stale = true;

  /**
   * Returns (or creates) the RowSet
   * @return RowSet
   */
  public RowSet getRowSet() {
    // Reuses an existing RowSet and marks it as not stale.
    if (rows == null)
      rows = new RowSet();
    stale = false;
    return rows;
  }

  /**
   * Loads row set with column values
   * @param table QualifiedIdentifier
   * @param paramIndex column indexes of values in the parameters buffer
   * @param exec Parameters
   * @throws DatabaseException
   */
  public void addInsertedRecord(QualifiedIdentifier table, int[] paramIndex, Parameters exec) throws
      DatabaseException {
    // With no mode set nothing is loaded, and rows keeps its previous contents.
    if (mode == -1)
      return;
    // The definition is read up front because mode 2, the fallback branch and the row template all
    // need it.
    ColumnMetadata tableDescriptor = dictionary.getTableDefinition(table);
    // A new RowSet is allocated when none exists or when getOrCreateRows ran since the last load.
    // Stale is then true, so consecutive loads append to the same set.
    if (rows == null || !stale) {
      rows = new RowSet();
      stale = true;
    }
    int columnIndexes[] = null;
    Object paramValues[] = null;
    if (mode == 1) {
      try {
        // An out-of-range shifted index from setMode is reported as DSE8091 instead of the raw
        // array exception.
        paramValues = exec.getParameterBuffer().getValues(this.columnIndexes);
      } catch(ArrayIndexOutOfBoundsException e) {
        throw new DatabaseException("DSE8091",null);
      }
      columnIndexes = this.columnIndexes;
    } else if (mode == 2) {
      // Column names are resolved against the table definition on every load.
      columnIndexes = tableDescriptor.getColumnIndexes(columnNames);
      paramValues = exec.getParameterBuffer().getValues(columnIndexes);
    } else {
      // RowFetcher returns a pair: element 0 holds the column indexes and element 1 the values.
      Object[] result = RowFetcher.fetchValues(tableDescriptor, paramIndex,exec);
      columnIndexes = (int[])result[0];
      paramValues = (Object[])result[1];
    }
    // A null value array adds no row, but the template below is still set on the first load.
    if (paramValues != null) {
      Object fastvalues[] = this.extractValues(paramValues);
      rows.addValues(fastvalues);
    }
    // The template is built only once. Later loads with different column indexes keep the first
    // template.
    if (!rows.isInitialised) {
      rows.setInitialised(true);
      rows.setTemplate(RowFactory.createRow(tableDescriptor, 0, columnIndexes));
    }
  }

  private Object[] extractValues(Object[] paramValues) throws DatabaseException {
    Object values[] = new Object[paramValues.length];
    for (int i = 0; i < paramValues.length; i++) {
      // Every element must be a ColumnValue, or a ClassCastException is thrown. Empty input gives
      // an empty array.
      values[i] = ((ColumnValue)paramValues[i]).getObject();
    }
    return values;
  }

  /**
   * Shared buffer
   */
  private java.util.ArrayList buffer;

  public void setTriggers(java.util.ArrayList array) {
    // The list is kept by reference, not copied, so changes by either holder are visible to both.
    buffer = array;
  }
  public java.util.ArrayList getTriggers() {
    return buffer;
  }

  /**
   * Nesting depth counter
   */
  private int depth = 0;
  /**
   * No bounds are checked, so every increment must be matched by exactly one decrement.
   */
  public void incrementDepth() {
    depth++;
  }
  public void decrementDepth() {
    depth--;
  }
  public int getDepth() {
    return depth;
  }

  /**
   * Pin counter
   */
  private int pinCount = 0;
  /**
   * Unchecked like depth. copy() carries the current count into the new cursor.
   */
  public void incrementPinCount() {
    pinCount++;
  }
  public void decrementPinCount() {
    pinCount--;
  }
  public int getPinCount() {
    return pinCount;
  }

  /**
   * Indicates whether cursor is enabled. Default is true.
   */
  private boolean enabled = true;
  public void setEnabled(boolean value) {
    enabled = value;
  }
  public boolean getEnabled() {
    return enabled;
  }

  /**
   * Indicates whether cursor row set will be ordered. Default is true.
   */
  public boolean ordered = true;
  public void setOrdered(boolean value) {
    ordered = value;
  }
  public boolean getOrdered() {
    return ordered;
  }

  /** The context this one was copied from, or null. */
  private SessionContext parent;
  public SessionContext getParentContext() {
    return parent;
  }

  public boolean hasRowSet() {
    return rows != null;
  }

  /** Set while a trigger's statements run on the context. */
  private boolean triggerMode;
  public boolean isTriggerMode() {
    return triggerMode;
  }
  public void setTriggerMode(boolean triggerMode) {
    this.triggerMode = triggerMode;
  }

  private boolean cascading, locked, skipCheck, validating, inTransaction, primaryIndexUpdate;
  private boolean allConstraints = true, versionIndices = true;
  private java.util.HashMap attributes = new java.util.HashMap();

  public void setCascading(boolean cascading) {
    this.cascading = cascading;
  }
  public void setLocked(boolean locked) {
    this.locked = locked;
  }
  public boolean isReadOnly() {
    return locked;
  }
  public void setAttribute(int type, Object obj) {
    attributes.put(new Integer(type), obj);
  }
  private Object operation;
  private java.util.Properties properties;

  public Object getOperation() {
    return operation;
  }
  public void setOperation(Object operation) {
    this.operation = operation;
  }
  public java.util.HashMap getAttributes() {
    return attributes;
  }
  public void setAttributes(java.util.HashMap attributes) {
    this.attributes = attributes;
  }
  public java.util.Properties getProperties() {
    return properties;
  }
  public void setProperties(java.util.Properties properties) {
    this.properties = properties;
  }
  public void setSkipCheck(boolean isSkipCheck) {
    skipCheck = isSkipCheck;
  }
  public boolean isSkipCheck() {
    return skipCheck;
  }
  public void setValidating(boolean on) {
    validating = on;
  }
  public boolean isOpen() {
    return enabled;
  }
  public void setInTransaction(boolean inTransaction) {
    this.inTransaction = inTransaction;
  }
  public void setPrimaryIndexUpdate(boolean primary) {
    primaryIndexUpdate = primary;
  }
  public boolean isPrimaryIndexUpdate() {
    return primaryIndexUpdate;
  }
  public boolean shouldUpdateVersionIndices() {
    return versionIndices;
  }
  public boolean checksAllConstraints() {
    return allConstraints;
  }

  /** Back to the state of a new context, keeping its session. */
  public void reset() {
    parameters = null;
    whereClause = null;
    rows = null;
    stale = true;
    mode = -1;
    triggerMode = cascading = locked = skipCheck = validating = primaryIndexUpdate = false;
  }

  /** Drops what the statement left: its parameters, rows and triggers. */
  public void clear() {
    parameters = null;
    rows = null;
    stale = true;
    buffer = null;
    attributes.clear();
  }
}
