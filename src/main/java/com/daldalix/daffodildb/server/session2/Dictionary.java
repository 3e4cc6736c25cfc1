package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * A server session that also hands out the row operations of its tables.
 */
public interface Dictionary extends DatabaseSession2 {
  TableOperations getTableOperations(QualifiedIdentifier table) throws DatabaseException;
}
