package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * The primary and unique keys of one table.
 */
public interface UniqueConstraintStore {
  ConstraintDefinition[] getConstraints() throws DatabaseException;
}
