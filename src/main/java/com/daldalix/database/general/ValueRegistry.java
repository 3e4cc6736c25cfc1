/*
 * Declares adding and removing DoubleHolder instances, either call able to fail with
 * DatabaseException.
 */
package com.daldalix.database.general;

import com.daldalix.common.exception.DatabaseException;

public interface ValueRegistry{
  public void register(DoubleHolder doubleHolder)throws DatabaseException;

  public void unregister(DoubleHolder doubleHolder)throws DatabaseException;
}
