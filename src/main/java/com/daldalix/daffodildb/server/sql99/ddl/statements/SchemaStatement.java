package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * A statement that changes the schema (a definition, a grant or revoke): it runs inside a
 * transaction of the data dictionary, which its failure rolls back.
 */
public interface SchemaStatement extends SqlStatement, Evaluable {
  Object run(Object session) throws DatabaseException;
}
