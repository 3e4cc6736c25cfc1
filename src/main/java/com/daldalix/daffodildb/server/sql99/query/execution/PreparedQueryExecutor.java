package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.daffodildb.server.storage.api.DropTableRecord;
import com.daldalix.daffodildb.server.storage.table.TableHandle;
import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.e.ColumnNames;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.query.context.PlanContext;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.CursorIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.daffodildb.server.sql99.request.ParameterizedRequest;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Executes one prepared query according to the session type. It keeps one lazily opened select
 * iterator, plus one cursor iterator over it, for repeated executions. openStatement and
 * executeWithArgs instead open fresh iterators on every call.
 */
public class PreparedQueryExecutor implements PlanStatement, QueryExecutor {
  /**
   * The Only Iterator On A Statement (Select Statement). Cursors Have Their Own Iterators.
   */
  private RowIterator selectIterator;
  /**
   * An Array Of Column Objects that are actually PreparedParameters recieved as Arguments to executeQuery.
   */
  private Column[] queryParameters;
  /**
   * The plan whose iterators this executor opens.
   */
  private TablePlan tPlan;
  /**
   * The session the statement runs in.
   */
  private DatabaseSession2 serverSession;
  /**
   * The tables of the query, used for cursor iterators and drop checks.
   */
  private TableDetail[] tableDetails;
  /**
   * This Is The Executer That Generates Another Cursor Iterator. The another iterator
   * is created by passing in the selectIterator obatoined after the plan's openIterator().
   */
  private Object executer;
  /**
   * This Denotes the session type. This Value Once set remains constant throughout.
   */
  private int type;
  /**
   * The Paramter Values of the last execution.
   */
  private Object[] previousParameters;

   /**
    * Drop records of the query's tables of type TABLE_TYPE, checked before execution.
    */
   DropTableRecord[] dropTableInfo;

  /**
   * The Constructor reads the SessionType from the session and collects the drop records
   * of the query's tables.
   */

  public PreparedQueryExecutor(Column[] queryParameters, DatabaseSession2 serverSession, TablePlan tPlan, TableDetail[] details) throws DatabaseException {
    this.queryParameters = queryParameters;
    this.serverSession = serverSession;
    this.tPlan = tPlan;
    this.tableDetails = details;
    // Read once. Each dispatch method branches on it, and any value other than 0, 1 or 2 makes it
    // throw DSE0.
    type = this.serverSession.getSessionMode();
    try {
       collectDropTableInfo(serverSession);
    }
    catch (DatabaseException ex) {
      throw ex;

    }

  }


    /**
     * Fetches the drop record of every table but keeps only tables of TABLE_TYPE. The list is
     * fixed here, so tables of other types are never drop-checked. session.getTable must return a
     * TableHandle or the cast fails.
     */
    private void collectDropTableInfo(DatabaseSession2 session) throws DatabaseException {

      ArrayList queryTables = new ArrayList();
      for (int i = 0; i < tableDetails.length; i++) {
        QualifiedIdentifier tableQi = tableDetails[i].getQualifiedIdentifier();
        TableHandle tableHandle = (TableHandle) (session.getTable(tableQi));
        DropTableRecord dropTableRecord = tableHandle.getDropTableRecord();
        if (session.getTableInfo(tableQi).getTableType() == ColumnMetadata.TABLE_TYPE)
          queryTables.add(dropTableRecord);
      }

      dropTableInfo = (DropTableRecord[])queryTables.toArray(new DropTableRecord[0]);
    }


  /**
   * Runs the query with the values of its parameters (executeQuery): its rows.
   */
  public Object execute(Object[] parameters) throws DatabaseException {
    return executeQuery(parameters);
  }

  /**
   * Dispatches on the session type.
   * @param executionRequest
   * @return Object
   * @throws DatabaseException
   */
  public Object execute(ExecutionRequest executionRequest) throws DatabaseException {
    // beforeExecute runs before dispatch, even when the type turns out to be invalid.
    serverSession.beforeExecute();
    switch (type) {
      case 0:
        return openSelectIterator(executionRequest);
      case 1:
        return executeStatement(executionRequest);
      case 2:
        return openCursorIterator(executionRequest);
    }
    throw new DatabaseException("DSE0", new Object[] {"InValid SessionType"});
  }

  /**
   * Only The first call opens a Fresh Iterator. binding it and using it.
   * @param executionRequest
   * @return Object
   * @throws DatabaseException
   */
  public Object openSelectIterator(ExecutionRequest executionRequest) throws DatabaseException {
    checkDropTables();
    ensureSelectIterator(serverSession);
    bindAndOpen(executionRequest);
    return selectIterator;
  }

  private void prepareTablePlan(DatabaseSession2 session) throws DatabaseException {
    tPlan.estimateCost(session);
  }

  /**
   * Opens the shared iterator only once. Cost is estimated just before that first open, and later
   * calls reuse the same iterator without estimating again.
   */
  private void ensureSelectIterator(DatabaseSession2 session) throws DatabaseException {
    if (selectIterator == null) {
      prepareTablePlan(session);
      selectIterator = tPlan.openIterator(session);
    }

  }

  /**
   * Same steps as openSelectIterator. It returns the shared select iterator, not a cursor wrapper.
   */
  public Object openCursorIterator(ExecutionRequest executionRequest) throws DatabaseException {
    checkDropTables();
    ensureSelectIterator(serverSession);
    bindAndOpen(executionRequest);
    return selectIterator;

  }

  /**
   * Binds the request's parameters to the cursor iterator built over the select iterator.
   */
  public Object executeStatement(ExecutionRequest executionRequest) throws DatabaseException {
    checkDropTables();
    ensureSelectIterator(serverSession);
    Column[] cols = ( (ParameterizedRequest) executionRequest).getParameterColumns();
    Object[] args = ( (ParameterizedRequest) executionRequest).getParameterValues();
    checkParameterArrays(cols, args);
    // The cursor iterator is built once over the shared select iterator and then reused. Resetting
    // selectIterator before binding rewinds the source that the executer reads from.
    executer = executer == null ? createExecuter(selectIterator, serverSession) : executer;
    previousParameters = args;
    selectIterator.reset();
    ColumnNames.bindParameters( (RowIterator) executer, cols, args, 1);
    return executer;
  }

  private void bindParameters(ExecutionRequest executionRequest, RowIterator iterator) throws DatabaseException {
    Column[] queryParameters = ( (ParameterizedRequest) executionRequest).getParameterColumns();
    Object[] arguments = ( (ParameterizedRequest) executionRequest).getParameterValues();
    checkParameterArrays(queryParameters, arguments);
    ColumnNames.bindParameters(iterator, queryParameters, arguments, 1);
  }

  /**
   * Records the arguments as the latest execution's. The iterator is reset only when an earlier
   * execution has already stored parameters, so the very first bind goes onto an untouched
   * iterator. Both paths return null, leaving callers to bind the values they passed in.
   */
  private Object[] rememberParameters(Object[] arguments, RowIterator itr) throws DatabaseException {
    if (previousParameters == null){
      previousParameters = arguments;
      return null;
    }
    previousParameters = arguments;
    itr.reset();
    return null;
  }

  /**
   * Unlike rememberParameters, this always resets, even on the first execution. It then binds the
   * request's own parameter columns rather than those given to the constructor.
   */
  private void bindAndOpen(ExecutionRequest executionRequest) throws DatabaseException {
    Column[] queryParameters = ( (ParameterizedRequest) executionRequest).getParameterColumns();
    Object[] arguments = ( (ParameterizedRequest) executionRequest).getParameterValues();
    checkParameterArrays(queryParameters, arguments);
    previousParameters = arguments;
    selectIterator.reset();
    ColumnNames.bindParameters(selectIterator, queryParameters, arguments, 1);
  }

  /**
   * Returns the select iterator, opening it if needed.
   * @return Object
   * @throws DatabaseException
   */
  public Object getSelectIterator()throws DatabaseException {
    // Opens the shared iterator if needed but binds no parameters.
    checkDropTables();
    ensureSelectIterator(serverSession);
    return selectIterator;
  }

  /**
   * The plan the query runs by, as explain shows it.
   */
  public PlanMetaData getResultMetaData() throws DatabaseException {
    return tPlan.getResultMetaData();
  }

  /** The plan the query runs by (its table details are the query's result). */
  public TablePlan getPlan() {
    return tPlan;
  }

  /** The tables the query reads. */
  public TableDetail[] getTableDetails() {
    return tableDetails;
  }

  /**
   * Yields "null" until the select iterator has been opened.
   */
  public String toString() {
    return selectIterator + "";
  }

  /**
   * Two null arrays pass. Null columns with values present, or lengths that differ, throw DSE785;
   * null values with columns present throw DSE786. Example: 2 columns with 3 values fails with
   * DSE785, while two empty arrays pass.
   */
  private void checkParameterArrays(Object[] array1, Object[] array2) throws DatabaseException {
    if (array1 == null) {
      if (array2 != null)
        throw new DatabaseException("DSE785",null);
    }
    else {
      if (array2 == null)
        throw new DatabaseException("DSE786",null);
      if (array1.length != array2.length)
        throw new DatabaseException("DSE785",null);
    }

  }

  private void verifyQueryParameters() {
    for (int i = 0; i < queryParameters.length; i++) {
    }
  }

  private Object createExecuter(RowIterator iter, DatabaseSession2 session) throws DatabaseException {
    return new CursorIterator(iter, tableDetails, tPlan);
  }


  /**
   * Dispatches on the session type.
   * @param values : Array of Parameter
   * @return Object
   * @throws DatabaseException
   */
  public Object executeQuery(Object[] values) throws DatabaseException {
    serverSession.beforeExecute();
    switch (type) {
      case 0:
        return iterateSelect(values);
      case 1:
        return executeStatementWithArgs(values);
      case 2:
        return iterateCursor(values);
    }
    throw new DatabaseException("DSE0", new Object[] {"InValid SessionType"});
  }

  /**
   * Only The first call opens a Fresh Iterator. binding it and using it.
   * @param values : Array of Parameter
   * @return Object
   * @throws DatabaseException
   */
  public Object iterateSelect(Object[] values) throws DatabaseException {
    checkDropTables();
    ensureSelectIterator(serverSession);
    // Checks against the constructor's parameter columns, not against a request's.
    checkParameterArrays(queryParameters, values);
    Object[] args = rememberParameters(values, selectIterator);
    if (args == null) {
      ColumnNames.bindParameters(selectIterator, queryParameters, values, 1);
    }
    else {
      ColumnNames.bindParameters(selectIterator, queryParameters, args, 1);
    }
    return selectIterator;
  }

  /**
   * Runs first in every entry point, so a dropped table fails with DSE5584 before any iterator is
   * opened, reset or bound. With no recorded tables nothing is checked. Returns true or throws.
   */
  public boolean checkDropTables() throws DatabaseException {
    for (int i = 0; i < dropTableInfo.length; i++)
      if (dropTableInfo[i].isDropped()) {
        throw new DatabaseException("DSE5584",null);
      }
    return true;
  }

  /**
   * Only The first call opens a Fresh Iterator. binding it and using it.
   * @param values : Array of Parameter
   * @return Object
   * @throws DatabaseException
   */
  public Object iterateCursor(Object[] values) throws DatabaseException {
    checkDropTables();
    ensureSelectIterator(serverSession);
    checkParameterArrays(queryParameters, values);
    Object[] args = rememberParameters(values, selectIterator);
    if (args == null) {
      ColumnNames.bindParameters(selectIterator, queryParameters, values, 1);
    }
    else {
      ColumnNames.bindParameters(selectIterator, queryParameters, args, 1);
    }
    return selectIterator;
  }

  /**
   * Binds the values to the cursor iterator built over the select iterator.
   * @param values : Array of Parameter
   * @return Object
   * @throws DatabaseException
   */
  public Object executeStatementWithArgs(Object[] values) throws DatabaseException {
    checkDropTables();
    ensureSelectIterator(serverSession);
    checkParameterArrays(queryParameters, values);
    executer = executer == null ? createExecuter(selectIterator, serverSession) : executer;
    Object[] args = rememberParameters(values, (RowIterator) executer);
    if (args == null)
      ColumnNames.bindParameters( (RowIterator) executer, queryParameters, values, 1);
    else {
      ColumnNames.bindParameters( (RowIterator) executer, queryParameters, args, 1);
    }
    return executer;
  }

  /**
   * Opens a new iterator, chosen by the session type.
   * @param executionRequest
   * @return Object
   * @throws DatabaseException
   */
  public Object openStatement(ExecutionRequest executionRequest) throws DatabaseException {
    // Unlike execute, this does not call beforeExecute. Each branch opens a new iterator and
    // leaves selectIterator and executer untouched.
    switch (type) {
      case 0:
        return openIsolatedSelect(executionRequest);
      case 1:
        return openDerivedStatement(executionRequest);
      case 2:
        return openDerivedSelect(executionRequest);
    }
    throw new DatabaseException("DSE0", new Object[] {"InValid SessionType"});
  }

  /**
   * Opens a new iterator in its own plan context and returns it.
   * @param ereq
   * @return Object
   * @throws DatabaseException
   */
  public Object openIsolatedSelect(ExecutionRequest ereq) throws DatabaseException {
    // The plan context is created before the drop check. Its isolation level is set to 0 before
    // the cost estimate and open, so this iterator runs under that context rather than directly on
    // the session.
    PlanContext planContext = new PlanContext(serverSession);
    checkDropTables();
    planContext.setIsolationLevel(0);
    prepareTablePlan(planContext);
    RowIterator iter = tPlan.openIterator(planContext);
    bindParameters(ereq, iter);
    return iter;
  }

  /**
   * Opens a new iterator on the session and returns it.
   * @param ereq
   * @return Object
   * @throws DatabaseException
   */
  public Object openDerivedSelect(ExecutionRequest ereq) throws DatabaseException {
    checkDropTables();
    prepareTablePlan(serverSession);
    RowIterator iter = tPlan.openIterator(serverSession);
    bindParameters(ereq, iter);
    return iter;
  }

  /**
   * Opens a new cursor iterator on the session and returns it.
   * @param ereq
   * @return Object
   * @throws DatabaseException
   */
  public Object openDerivedStatement(ExecutionRequest ereq) throws DatabaseException {
    checkDropTables();
    prepareTablePlan(serverSession);
    RowIterator iter = tPlan.openIterator(serverSession);
    Column[] cols = ( (ParameterizedRequest) ereq).getParameterColumns();
    Object[] args = ( (ParameterizedRequest) ereq).getParameterValues();
    checkParameterArrays(cols, args);
    Object obj = createExecuter(iter, serverSession);
    ColumnNames.bindParameters( (RowIterator) obj, cols, args, 1);
    return obj;
  }

  /**
  * Opens a new iterator for every call, chosen by the session type.
  * @param args : Array Of ArgumentValues.
  * @return Object
  * @throws DatabaseException
  */
   public Object executeWithArgs(Object[] args) throws DatabaseException {
     serverSession.beforeExecute();
     switch (type) {
       case 0:
         return iterateSelectWithArgs(args);
       case 1:
         return iterateNewCursor(args);
       case 2:
         return iterateSelectNoBinding(args);
     }
     throw new DatabaseException("DSE0", new Object[] {"InValid SessionType"});
   }

   /**
    *
    * @param args : Parameters
    * @return Object
    * @throws DatabaseException
    */
  public Object iterateSelectWithArgs(Object[] args) throws DatabaseException {
    checkDropTables();
    // Extract Paramters Found And Match With The Number Of Args Passed.
    checkParameterArrays(queryParameters, args);
    prepareTablePlan(serverSession);
    RowIterator iter = tPlan.openIterator(serverSession);
    // previousParameters is shared with every other entry point, so this fresh iterator is reset
    // whenever any earlier call stored parameters.
    Object[] arguments = rememberParameters(args, iter);
    if (arguments == null) {
      ColumnNames.bindParameters(iter, queryParameters, args, 1);
    }
    else {
      ColumnNames.bindParameters(iter, queryParameters, arguments, 1);
    }
    return iter;
  }

  /**
   * @param args : Parameters
   * @return Object
   * @throws DatabaseException
   */
  public Object iterateSelectNoBinding(Object[] args) throws DatabaseException {
    // Binds to a fresh iterator without resetting it and without updating previousParameters.
    checkDropTables();
    checkParameterArrays(queryParameters, args);
    prepareTablePlan(serverSession);
    RowIterator iter = tPlan.openIterator(serverSession);
    ColumnNames.bindParameters(iter, queryParameters, args, 1);
    return iter;
  }

  /**
   * @param args : Parameters
   * @return Object
   * @throws DatabaseException
   */
  public Object iterateNewCursor(Object[] args) throws DatabaseException {
    // Builds a new cursor iterator on each call; the cached executer is neither used nor replaced.
    checkDropTables();
    checkParameterArrays(queryParameters, args);
    prepareTablePlan(serverSession);
    Object obj = createExecuter(tPlan.openIterator(serverSession), serverSession);
    ColumnNames.bindParameters( (RowIterator) obj, queryParameters, args, 1);
    return obj;
  }

}
