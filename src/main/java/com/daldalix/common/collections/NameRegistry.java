/*
 * Declares operations to add, remove, update, lock and unlock a name, each taking one string and
 * each allowed to throw DatabaseException.
 */
package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;

public interface NameRegistry {
  public void unlockName(String handle) throws DatabaseException ;
  public void updateName(String name) throws DatabaseException ;
  public void lockName(String name) throws DatabaseException ;
  public void removeName(String name) throws DatabaseException ;
  public void addName(String name) throws DatabaseException ;
}
