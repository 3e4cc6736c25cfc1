/*
 * Extends DataRowAccess with boolean matching tests. checkAllConditions and checkAnyCondition take
 * an array of Condition, and isKeyMatch, isRowMatch and isValueMatch each test a single key, row
 * or value. getColumnDescriptors and getRowValues return column metadata and row values as arrays.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.variable.Condition;

/**
 * Unified data row access contract
 */
public interface RowFilterAccess extends DataRowAccess {

  public abstract boolean checkAllConditions(Condition[] conditions) throws
      DatabaseException;

  public abstract boolean isKeyMatch(Object key) throws DatabaseException;

  public abstract boolean checkAnyCondition(Condition[] conditions) throws
      DatabaseException;

  public abstract boolean isRowMatch(Object rowObject) throws DatabaseException;

  public abstract Column[] getColumnDescriptors() throws DatabaseException;

  public abstract Object[] getRowValues() throws DatabaseException;

  public abstract boolean isValueMatch(Object value) throws DatabaseException;

}
