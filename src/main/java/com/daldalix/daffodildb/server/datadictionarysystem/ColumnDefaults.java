package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.server.session2.SessionInformation;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.DefaultExpression;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;

/**
 * The default values of the columns of a table, by column position.
 */
public interface ColumnDefaults {
  /** The default of the column at that position, or null when it has none. */
  DefaultExpression getDefaultExpression(int index) throws DatabaseException;

  /**
   * The default of the column at that position as a node that gives its value for the session
   * (a SessionInformation) it is evaluated with: null when the column has none.
   */
  DbObject getDefault(int index) throws DatabaseException;

  /** Refuses a value of the wrong type for its column, or too long for it. */
  void checkValues(int[] columns, Object[] values, SessionInformation session) throws
      DatabaseException;

  /**
   * The values of a new row checked, with every user column not given (all when columns is null)
   * taking its default: {int[] columns, Object[] values}.
   */
  Object[] applyDefaults(int[] columns, Object[] values, SessionInformation session) throws
      DatabaseException;
}
