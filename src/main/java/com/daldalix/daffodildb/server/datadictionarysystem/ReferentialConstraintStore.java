package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * The foreign keys of one table.
 */
public interface ReferentialConstraintStore {
  ConstraintDefinition[] getConstraints() throws DatabaseException;
}
