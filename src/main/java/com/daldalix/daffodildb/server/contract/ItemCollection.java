/*
 * Adds or removes a batch of items passed as a raw ArrayList, so the compiler does not check the
 * element types, and either call may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

public interface ItemCollection {
  public void addItems(ArrayList items) throws DatabaseException;

  public void removeItems(ArrayList items) throws DatabaseException;
}
