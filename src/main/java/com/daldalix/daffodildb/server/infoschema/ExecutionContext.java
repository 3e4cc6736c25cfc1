package com.daldalix.daffodildb.server.infoschema;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.ExpressionProvider;
import com.daldalix.daffodildb.server.sql.query.rowdata.RowIterator;

/**
 * The context a statement runs in (plans, row fetchers and cursors are built for it).
 */
public interface ExecutionContext {
  /** 1 when function columns are computed over a source's rows (QueryOperations.applyFunction). */
  int getMode() throws DatabaseException;

  /** The rows of the source, with the columns and options of the provider. */
  RowIterator execute(Object source, ExpressionProvider provider) throws DatabaseException;
}
