package com.daldalix.daffodildb.server.sql99.statement;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.common.exception.DatabaseException;

/**
 * A data statement (insert, update, delete, select): the columns it refers to, and run, which
 * prepares it in a context and gives its plan.
 */
public interface DataStatement extends SqlStatement {
  Column[] getReferencedColumns(DatabaseSession2 session) throws DatabaseException;

  Object run(SessionContext context) throws DatabaseException;
}
