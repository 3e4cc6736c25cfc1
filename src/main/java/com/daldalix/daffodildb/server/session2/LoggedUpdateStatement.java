/*
 * Runs an evaluable update statement and then records it, with its argument values, in the
 * transaction log under the connection id given at construction. In execute, mode 1 runs through
 * the inherited runRows, and mode 2 runs under the session lock inside a data dictionary begin/end
 * pair. Any other mode runs the evaluable directly. The log entry is written only after a
 * successful run, and a null result is returned as Integer 0.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;

public class LoggedUpdateStatement extends BaseStatement{
    private TransactionLog transactionLog;
    private Object connectionId;
    public LoggedUpdateStatement(StatementOwner destination, Evaluable statement, String name,
            TransactionLog transactionLogger,Object connectionId)
    {
          super(destination, statement, name);
          transactionLog = transactionLogger;
          this.connectionId = connectionId;
    }
    public Object execute(Object[] listOfValues) throws DatabaseException
    {
        // Binds the arguments into the evaluable before any mode runs it.
        StatementSupport.prepare(evaluable, listOfValues, statementInfo);
        Object result = null ;
        
        // mode 2 runs inside a data dictionary transaction
        if (mode != 2){
            result = mode == 1 ? runRows() : evaluable.run(session);
        }
        else{
            // The lock is taken before begin and released in the outer finally, so it is freed
            // even if begin, run or end throws.
            session.lockSession();
            try {
            DataDictionary dd = session.getDataDictionary();
            dd.begin();
            try {
                try {
                    result = evaluable.run(session);
                }
                catch (DatabaseException e) {
                    // On failure the dictionary is rolled back before the exception propagates,
                    // and end still runs through the inner finally; a successful run skips
                    // rollback and only calls end.
                    dd.rollback();
                    throw e;
                }
            }
            finally {
                dd.end();
            }
            }
            finally {
                session.unlockSession();
            }
        }
        //log transaction
        transactionLog.logQueryWithParams(connectionId,evaluable,listOfValues);
        
        if( result == null )
            return new Integer(0);
        return result;
    }
    /**
     * Unlike execute, this path makes no prepare call and gives mode 2 no lock or dictionary
     * transaction: every mode other than 1 runs the evaluable directly.
     */
    public Object executeBatch(ExecutionRequest executionRequest,int maxRows) throws DatabaseException
    {
        Object result = mode == 1 ? runRows() : evaluable.run(session);
        //log transaction
        transactionLog.logQueryWithParams(connectionId,evaluable,extractParams(executionRequest));
        
        if( result == null )
            return new Integer(0);
        return result;
    }
    /**
     * Logs column 1 of each request row, e.g. rows {{a,1},{b,2}} give {1,2}; each row needs at
     * least two entries.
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
