package com.daldalix.daffodildb.server.infoschema;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.query.rowdata.RowIterator;

/**
 * The rows an execution context gives for a function source, whose columns can be set.
 */
public interface RowStream extends RowIterator {
  void setColumns(Column[] columns) throws DatabaseException;
}
