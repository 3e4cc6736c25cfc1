package com.daldalix.daffodildb.server.sql.expression;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;

/**
 * The argument of an aggregate function: its value on a row, and the descriptors (type code and
 * set quantifier) of what it reads.
 */
public interface ColumnExpression {
  ColumnDescriptor[] getColumnDescriptors() throws DatabaseException;

  Object getValue(Row row) throws DatabaseException;
}
