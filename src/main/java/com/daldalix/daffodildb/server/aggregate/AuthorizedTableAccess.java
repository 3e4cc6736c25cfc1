/*
 * Guards access to one table using the rights held in a DataDictionary. Each read or write first
 * asks the dictionary for the matching right and, only if it is granted, passes the call on to the
 * wrapped TableDataAccess. Reads are also narrowed by the dictionary's access context: the
 * caller's predicate is ANDed with the context condition, and the columns that condition refers to
 * get the context's values on the returned cursor. Insert uses right 0, update right 1, delete
 * right 2 and reads right 3. A denied write raises AccessException naming the operation and the
 * table.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.server.aggregate.DataSystemBaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.query.access.AccessContext;
import com.daldalix.daffodildb.server.query.access.ColumnName;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.aggregate.CursorBuilder;
import com.daldalix.daffodildb.server.query.rowdata.cursor.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.DefaultOptions;

import java.sql.Date;

public class AuthorizedTableAccess implements TableOperations {

    private ServerSession session;

    private TableDataAccess tableAccess;

    /**
     * Within this class the name is used only as an argument of the access-denied errors.
     */
    private QualifiedIdentifier tableName;

    private DataDictionary dictionary;

    ResourceLock transaction;

    /**
     * Stores the four references without checking them. Every right this object later enforces is
     * decided by the dictionary.
     */
    public AuthorizedTableAccess(QualifiedIdentifier tableName,
                                 TableDataAccess tableAccess,
                                 DataDictionary dictionary,
                                 ServerSession session) throws
            DatabaseException {
        this.tableName = tableName;
        this.tableAccess = tableAccess;
        this.session = session;
        this.dictionary = dictionary;
    }

    private void setTableName(QualifiedIdentifier tableName) throws DatabaseException {
        this.tableName = tableName;
    }

    private void setDataAccess(DataAccess dataAccess) throws
            DatabaseException {
        this.tableAccess = tableAccess;
    }

    private void setSession(ServerSession session) throws DatabaseException {
        this.session = session;
    }

    public Row openCursor(ConditionExpression predicate,
                          DefaultOrder order,
                          String[] columns, ColumnName name) throws
            DatabaseException {
        boolean right = false;
        // A DataSystemBaseException from the rights lookup ends in the same error as a plain
        // denial, so a caller cannot tell a failed check from a missing right.
        try {
            // right 3: select
            right = dictionary.hasRight(3);
        } catch (DataSystemBaseException ex1) {
            throw new DatabaseException("DSE342", null);
        }
        if (!right) {
            throw new DatabaseException("DSE342", null);
        }
        AccessContext accessContext = dictionary.accessContext();
        // Here the caller's predicate is combined even when it is null. The two other cursor
        // methods instead use the context condition alone in that case.
        ConditionExpression predicateN = CursorBuilder.and(predicate,
                accessContext.condition());
        // The columns named by the context condition are the ones that receive context values
        // below. A null array means none do.
        ColumnReference views[] = (ColumnReference[])
                                  accessContext.condition().columns(null);

        // The raw cursor is opened with no execution context.
        Row result = tableAccess.openRawCursor(predicateN, order,
                                               columns, name, null);
        // When the condition names columns, the context's values for those same columns are looked
        // up and set on the cursor before it is returned.
        if (views != null) {
            result.setValues(views, (Object[])
                             accessContext.values().valuesOf(views), 1);
        }
        Object traces = null;
        session.context().eventQueue();
        Thread.dumpStack();
        return result;
    }

    public Row openCursorWith(ConditionExpression predicate,
                              DefaultOrder order,
                              String[] columns, ColumnName name,
                              ExecutionContext context) throws
            DatabaseException {
        // right 3: select
        boolean right = dictionary.hasRight(3);
        // No try block wraps the rights lookup in this method, so an exception from it reaches the
        // caller as is rather than being turned into the denial error.
        if (!right) {
            throw new DatabaseException("DSE342", null);
        }
        AccessContext accessContext = dictionary.accessContext();
        ConditionExpression predicateN = null;
        // With no caller predicate, the context condition alone filters the rows. Otherwise both
        // conditions must hold.
        if (predicate == null) {
            predicateN = accessContext.condition();
        } else {
            predicateN = CursorBuilder.and(predicate,
                                           accessContext.condition());
        }
        ColumnReference views[] = (ColumnReference[])
                                  accessContext.condition().columns(null);
        // Unlike openCursor, this passes the caller's execution context through to the delegate.
        Row table = tableAccess.openCursor(predicateN, order, columns, name,
                                           context);
        if (views != null) {
            table.setValues(views, (Object[])
                            accessContext.values().valuesOf(views), 1);
        }
        return table;
    }

    public Row openCursorChecked(ConditionExpression predicate,
                                 DefaultOrder order,
                                 String[] columns, ColumnName name,
                                 TableMetadata metadata) throws
            DatabaseException {
        boolean right = false;
        try {
            // right 3: select
            right = dictionary.hasRight(3);
        } catch (DataSystemBaseException ex) {
            throw new DatabaseException("DSE342", null);
        }
        if (!right) {
            throw new DatabaseException("DSE342", null);
        }
        AccessContext accessContext = dictionary.accessContext();
        ConditionExpression predicateN = null;
        if (predicate == null) {
            predicateN = accessContext.condition();
        } else {
            predicateN = CursorBuilder.and(predicate,
                                           accessContext.condition());
        }
        ColumnReference views[] = (ColumnReference[])
                                  accessContext.condition().columns(null);
        // The checked variant gives the delegate the table metadata in place of an execution
        // context.
        Row table = tableAccess.openCheckedCursor(predicateN, order,
                columns,
                name, metadata);
        if (views != null) {
            table.setValues(views, (Object[])
                            accessContext.values().valuesOf(views), 1);
        }
        // Only this read path wraps its cursor in a CursorWrapper. The other two return the
        // delegate's cursor itself.
        return new CursorWrapper(table);
    }

    public DataEvent insert(int[] i, Object[] objects) throws DatabaseException {
        // Insert is checked on the whole table only. No column-level check is made for the columns
        // being filled.
        if (!dictionary.hasRight(0))
            throw new AccessException("DSE340", new Object[] {"INSERT",
                                      tableName});
        return tableAccess.insert(i, objects);
    }

    public DataEvent insertAt(int[] i, Object[] objects, Date date) throws
            DatabaseException {
        // Same table-level check as insert, after which the date goes unchanged to the delegate.
        if (!dictionary.hasRight(0))
            throw new AccessException("DSE340",
                                      new Object[] {"INSERT", tableName});
        return tableAccess.insertAt(i, objects, date);
    }

    public DataEvent delete(Row row) throws DatabaseException {
        // Delete needs right 2 on the table. The row itself is not tested against the
        // access-context condition here.
        if (!dictionary.hasRight(2))
            throw new AccessException("DSE340", new Object[] {"DELETE",
                                      tableName});
        return tableAccess.delete(row);
    }

    public DataEvent deleteAt(Row row, Date date) throws DatabaseException {
        if (!dictionary.hasRight(2))
            throw new AccessException("DSE340",
                                      new Object[] {"DELETE", tableName});
        return tableAccess.deleteAt(row, date);
    }

    public DataEvent update(Row row, int[] updatedColumns, Object[] values) throws
            DatabaseException {
        // Two checks must both pass: right 1 on the table, then right 1 for the given
        // updatedColumns. Either failing raises the same error, so the message does not say which
        // check failed.
        if (!dictionary.hasRight(1))
            throw new AccessException("DSE340", new Object[] {"UPDATE",
                                      tableName});
        if (!dictionary.hasRight(1, updatedColumns))
            throw new AccessException("DSE340", new Object[] {"UPDATE",
                                      tableName});
        return tableAccess.update(row, updatedColumns, values);
    }

    public DataEvent updateAt(Row row, int[] updatedColumns, Object[] values,
                              Date date) throws DatabaseException {
        // Same two-step table and column check as update, then the date is passed through
        // unchanged.
        if (!dictionary.hasRight(1))
            throw new AccessException("DSE340",
                                      new Object[] {"UPDATE", tableName});
        if (!dictionary.hasRight(1, updatedColumns))
            throw new AccessException("DSE340",
                                      new Object[] {"UPDATE", tableName});
        return tableAccess.updateAt(row, updatedColumns, values, date);
    }
}
