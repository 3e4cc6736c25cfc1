package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;

/**
 * Runs a prepared query in three styles. Methods taking an ExecutionRequest read parameter columns
 * and values from the request. Methods taking Object[] bind values against the parameter columns
 * that PreparedQueryExecutor got in its constructor. The openIsolated and openDerived methods
 * return a new iterator on every call instead of reusing one. All results come back as Object, so
 * callers cast them to the iterator they expect.
 */
public interface QueryExecutor {
   /**
    * Opens (once) the select iterator and binds the request's parameters to it.
    * @param executionRequest : Request carrying the parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object openSelectIterator(ExecutionRequest executionRequest)throws DatabaseException;

   /**
    *
    * @param executionRequest : Request carrying the parameters
    * @return : Rowiterator
    * @throws DatabaseException
    */
   public Object openCursorIterator(ExecutionRequest executionRequest)throws DatabaseException;

   /**
    *
    * @param executionRequest : Request carrying the parameters
    * @return : Object
    * @throws DatabaseException
    */
   public Object executeStatement(ExecutionRequest executionRequest)throws DatabaseException;

   /**
    * Binds the values to the select iterator.
    * @param values : Array Of Parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object iterateSelect(Object[] values)throws DatabaseException;

   /**
    * @param values : Array Of Parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object iterateCursor(Object[] values)throws DatabaseException;

   /**
    * @param values : Array Of Parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object executeStatementWithArgs(Object[] values)throws DatabaseException;

   /**
    * Opens a new iterator in its own plan context and returns it.
    * @param ereq : Request carrying the parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object openIsolatedSelect(ExecutionRequest ereq)throws DatabaseException;

   /**
    * Opens a new iterator on the session and returns it.
    * @param ereq : Request carrying the parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object openDerivedSelect(ExecutionRequest ereq)throws DatabaseException;

   /**
    * Opens a new cursor iterator on the session and returns it.
    * @param ereq : Request carrying the parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object openDerivedStatement(ExecutionRequest ereq)throws DatabaseException;

   /**
    * @param values : Parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object iterateSelectWithArgs(Object[] values)throws DatabaseException;

   /**
    * @param values
    * @return Object
    * @throws DatabaseException
    */
   public Object iterateSelectNoBinding(Object[] values)throws DatabaseException;

   /**
    * @param values : Array of Parameters
    * @return Object
    * @throws DatabaseException
    */
   public Object iterateNewCursor(Object[] values)throws DatabaseException;
}
