/*
 * Declares one row lookup for a table: it takes a qualified name, a range bound, an order, the
 * columns wanted and table details, and returns a RowIterator or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

public interface CommandExecutor {
  public RowIterator get(QualifiedIdentifier tableName, RangeBound rb, DefaultOrder order, String[] columns, TableDetail tableDetail)throws DatabaseException;
}
