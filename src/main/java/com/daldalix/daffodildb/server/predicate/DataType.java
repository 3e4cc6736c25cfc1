package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.statement.column.ColumnCollector;

/**
 * A data type of the parse tree (routine.DataTypeWithLocator): run gives its type code, and it
 * adds the columns it refers to, if any, to a collector.
 */
public interface DataType extends DbObject {
  void collectColumns(ColumnCollector collector) throws DatabaseException;
}
