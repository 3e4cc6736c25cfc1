/*
 * Declares row changes on untyped tuples; update receives both the current and the new tuple. It
 * also gives an ExpressionTransformer and lets a SessionContext listener be attached with a cursor
 * object and later detached.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.SessionContext;

public interface RowOperations {
    void insert(Object newTuple) throws DatabaseException;
    void update(Object currentTuple,Object newTuple)throws DatabaseException;
    void remove(Object currentTuple)throws DatabaseException;
    ExpressionTransformer transformer()throws DatabaseException;
    void attach(Object cursor,SessionContext listener)throws DatabaseException;
    void detach(SessionContext listener)throws DatabaseException;
}
