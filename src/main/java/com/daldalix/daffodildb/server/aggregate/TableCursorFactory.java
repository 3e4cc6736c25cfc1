/*
 * Declares how a RowIterator over a named table is built. Its inputs are a filter condition, an
 * ordering, the names of the columns to read and column details, all given separately to the
 * implementation.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

public interface TableCursorFactory {
    RowIterator create(QualifiedIdentifier table,ConditionExpression conditions,DefaultOrder order,
                                       String[] accessList,TableDetail columnInfo)throws DatabaseException;
}
