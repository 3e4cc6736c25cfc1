/*
 * Declares the table operations that AuthorizedTableAccess delegates to after its rights checks.
 * These are three cursor variants, insert, update and delete each with a dated form, read-only
 * state, transaction joining, listener attachment, and switches for tracing, logging and batching.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.sql.Date;

public interface TableDataAccess {

    /**
     * A second insert entry point with the same parameters as insert. AuthorizedTableAccess calls
     * insert, not this one.
     */
    public DataEvent insertValues(int[] columnNumbers, Object[] values) throws
            DatabaseException;


    /**
     * Reached from AuthorizedTableAccess.openCursorWith once the caller's predicate has been
     * combined with the access-context condition.
     */
    RowIterator openCursor(ConditionExpression predicate, DefaultOrder order, String[] accessList, TableDetail
                           columnInfo, DatabaseSession2 executionContext) throws
            DatabaseException;


    public DataEvent insert(int[] columnNumbers, Object[] values) throws DatabaseException;

    public DataEvent update(RowIterator row, int[] columnNumbers, Object[] values) throws
            DatabaseException;

    public DataEvent delete(RowIterator row) throws DatabaseException;

    /**
     * AuthorizedTableAccess.openCursor calls this with a null execution context.
     */
    RowIterator openRawCursor(ConditionExpression predicate, DefaultOrder order, String[] accessList, TableDetail columnInfo, DatabaseSession2 executionContext) throws
            DatabaseException;

    /**
     * Takes TableMetadata where the other cursor methods take an execution context.
     * AuthorizedTableAccess.openCursorChecked wraps its result in a CursorWrapper.
     */
    RowIterator openCheckedCursor(ConditionExpression predicate, DefaultOrder order, String[] accessList, TableDetail columnInfo, TableMetadata tableAccess) throws
            DatabaseException;

    /**
     * Paired with isReadOnly, which reports the flag set here.
     */
    public void setReadOnly(boolean readOnly) throws DatabaseException;

    public boolean isReadOnly() throws DatabaseException;

    /**
     * Joins with an identity and a listener. begin takes the same two plus an explicit
     * Transaction.
     */
    public void joinTransaction(Object identity, com.daldalix.daffodildb.server.session2.SessionContext listener) throws
            DatabaseException;

    void begin(Transaction transaction, Object identity, com.daldalix.daffodildb.server.session2.SessionContext listener) throws
            DatabaseException;

    ResourceLock lockManager() throws DatabaseException;

    QualifiedIdentifier tableName();

    int getCount() throws DatabaseException;

    /**
     * Listeners are identified by their SessionContext, both here and in detach.
     */
    void removeListener(com.daldalix.daffodildb.server.session2.SessionContext context) throws DatabaseException;

    void attach(Object parentTable, com.daldalix.daffodildb.server.session2.SessionContext listener) throws DatabaseException;

    void detach(com.daldalix.daffodildb.server.session2.SessionContext listener) throws DatabaseException;

    /**
     * The dated forms take the same arguments as delete, update and insert plus a java.sql.Date.
     * AuthorizedTableAccess hands its date straight through to them.
     */
    public DataEvent deleteAt(RowIterator row, Date date) throws DatabaseException;

    public DataEvent updateAt(RowIterator row, int[] columnNumbers, Object[] values,
                              Date date) throws DatabaseException;

    public DataEvent insertAt(int[] columnNumbers, Object[] values, Date date) throws
            DatabaseException;

    /**
     * Tracing, logging and batching are each switched by a single boolean, with no matching getter
     * declared.
     */
    public void setTracing(boolean flag) throws DatabaseException;

    public void setLogging(boolean flag) throws DatabaseException;

    public void setBatch(boolean flag) throws DatabaseException;


}
