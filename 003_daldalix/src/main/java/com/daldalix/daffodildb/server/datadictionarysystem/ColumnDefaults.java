package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.DefaultExpression;
import com.daldalix.common.exception.DatabaseException;

/**
 * The default values of the columns of a table, by column position.
 */
public interface ColumnDefaults {
  /** The default of the column at that position, or null when it has none. */
  DefaultExpression getDefaultExpression(int index) throws DatabaseException;
}
