package com.daldalix.daffodildb.server.infoschema;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

/**
 * Changes the row a cursor stands on in a table (SessionContext.getProcessor): deletes it, or sets
 * columns of it to values.
 */
public interface RowProcessor {
  void apply(RowIterator row, SessionContext context) throws DatabaseException;

  void apply(RowIterator row, int[] columns, Object[] values, SessionContext context) throws
      DatabaseException;
}
