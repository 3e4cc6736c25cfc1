/*
 * Wraps a planned query so that each execution path runs the plan through the inherited executor
 * and then appends the plan and its argument values to a transaction log, tagged with this
 * statement's connection id. The log entry is written only after the executor returns, so a call
 * that throws leaves no record. Every path turns a null result into the Integer 0. The batch paths
 * take their logged values from the request rows through extractParams, because they receive no
 * argument array.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryExecutor;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ColumnMetadata;

public class LoggedQueryStatement extends BaseQueryStatement
{
    /**
     * Log that every execute path writes to after execution succeeds.
     */
    private TransactionLog transactionLog;
    /**
     * Written as the sessionid attribute of each log entry, exactly as passed to the constructor.
     */
    private Object connectionId;
    public LoggedQueryStatement(PlanStatement statement, int mode, ColumnMetadata columnMetadata,
            String name,String cmdText,TransactionLog transactionLogger,Object connectionId,DatabaseSession2 connection)
    {
        super(statement, mode, columnMetadata, name,cmdText,connection);
        transactionLog = transactionLogger;
        this.connectionId = connectionId;
    }
    /**
     * Stores the limit in the inherited maxRows field without any range check, so zero or negative
     * values are kept as given.
     */
    public void setMaxRows(int rows) throws DatabaseException
    {
        maxRows = rows;        
    }
    public Object execute(Object[] listOfValues) throws DatabaseException
    {
        // Binds the argument values into the plan before execution, so the executor sees this
        // call's parameters.
        StatementSupport.prepare(plan,listOfValues, statementInfo);
        Object result =  queryExecutor.execute(listOfValues);
        //log transaction
        transactionLog.logQueryWithParams(connectionId,plan,listOfValues);
        
        // A null result is replaced by Integer 0, so callers always receive a non-null object.
        if( result == null )
            return new Integer(0);
        return result;
    }
    /**
     * Follows the same sequence as execute: prepare, execute, log, then replace a null result with
     * zero.
     */
    public Object executeUpdate(Object[] listOfValues, int returnKey) throws DatabaseException
    {
        StatementSupport.prepare(plan,listOfValues, statementInfo);
        Object result =  queryExecutor.execute(listOfValues);
        //log transaction
        transactionLog.logQueryWithParams(connectionId,plan,listOfValues);
        
        if( result == null )
            return new Integer(0);
        return result;
    }
    /**
     * Hands the whole request to the executor with no prepare call, then logs the values pulled
     * out of the request rows.
     */
    public Object executeBatch(ExecutionRequest executionRequest,int maxRows) throws DatabaseException
    {
        // The cast throws ClassCastException if the inherited executor is not a QueryExecutor.
        Object result =  ((QueryExecutor) queryExecutor).executeStatement(executionRequest);
        //log transaction
        transactionLog.logQueryWithParams(connectionId,plan,extractParams(executionRequest));
        
        if( result == null )
            return new Integer(0);
        return result;
    }
    public Object executeQuery(Object[] listOfValues, int returnKey) throws DatabaseException
    {
        StatementSupport.prepare(plan,listOfValues, statementInfo);
        Object result =  queryExecutor.execute(listOfValues);
        //log transaction
        transactionLog.logQueryWithParams(connectionId,plan,listOfValues);
        
        if( result == null )
            return new Integer(0);
        return result;
   }
    
    /**
     * Uses the executor's argument-taking statement entry point instead of execute; the prepare,
     * log and null handling match execute.
     */
    public Object executeStatement(Object[] listOfValues) throws DatabaseException
    {
        StatementSupport.prepare(plan,listOfValues, statementInfo);
        Object result =  ((QueryExecutor) queryExecutor).executeStatementWithArgs(listOfValues);
        //log transaction
        transactionLog.logQueryWithParams(connectionId,plan,listOfValues);
        
        if( result == null )
            return new Integer(0);
        return result;
   }
    public Object executeBatchStatement(ExecutionRequest executionRequest) throws DatabaseException
    {
        // The same request-driven path as executeBatch, without a row limit argument.
        Object result =  ((QueryExecutor) queryExecutor).executeStatement(executionRequest);
        //log transaction 
         transactionLog.logQueryWithParams(connectionId,plan,extractParams(executionRequest));
        if( result == null )
                return new Integer(0);
        return result;
    }
    
    /**
     * Logs column 1 of each request row, e.g. rows {{a,1},{b,2}} give {1,2}. A row shorter than
     * two entries throws ArrayIndexOutOfBoundsException. An empty request gives an empty array,
     * which is logged with no param elements.
     */
    private Object[] extractParams(ExecutionRequest executionRequest) throws DatabaseException
    {
        Object[][] temp = executionRequest.getRows();
        Object[] arr = new Object[temp.length];
        for(int i=0;i<arr.length;i++)
        {
            arr[i] = temp[i][1];
        }
        return arr;
    }    
}
