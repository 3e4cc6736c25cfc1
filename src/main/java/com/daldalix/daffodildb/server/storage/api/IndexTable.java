package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

/**
 * An ordered index of (key, value) entries. Keys may repeat; find returns the first entry with
 * the key (a TreeNode), or null. The move methods step a Row made by newRow through the entries in
 * key order; a Row on no entry moves to the first (moveNext) or last (movePrevious) one. The Key
 * variants skip the other entries of the current key. They return false at the end.
 */
public interface IndexTable {

  Row insert(TransactionContext context, Object key, Object value) throws DatabaseException;

  /** Moves the entry (oldKey, oldValue) to (newKey, newValue). */
  void update(TransactionContext context, Object oldKey, Object newKey, Object oldValue,
              Object newValue) throws DatabaseException;

  Row delete(TransactionContext context, Object key, Object value) throws DatabaseException;

  Object find(Object key) throws DatabaseException;

  Row newRow();

  boolean moveNext(Row row) throws DatabaseException;

  boolean moveNextKey(Row row) throws DatabaseException;

  boolean movePrevious(Row row) throws DatabaseException;

  boolean movePreviousKey(Row row) throws DatabaseException;

  KeyInfo getIndexInfo() throws DatabaseException;
}
