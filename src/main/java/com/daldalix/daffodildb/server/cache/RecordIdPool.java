/*
 * Hands out and takes back int ids kept in a persistent index, one id per row. Both main methods
 * synchronize on the pool, so a take reads and deletes its row under one lock.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.access.Index;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

public class RecordIdPool {
  private Index store;
  public ArrayList freeIds;
  /**
   * Static, so switching it on makes every pool mirror its ids in freeIds.
   */
  public static boolean trackIds;
  public RecordIdPool(Index store) throws DatabaseException {
    this.store = store;
    freeIds = new ArrayList(5);
  }

  /**
   * The id is written to the index under trn before it is mirrored.
   */
  public synchronized void releaseId(TransactionContext trn, int id) throws DatabaseException {
    QueryCursor cursor = (QueryCursor)((PersistentIndex)store).getCursor();
    cursor.insert(trn, new DataValue[]{new DataValue(ByteCodec.encodeIntValue(id))});
    if (trackIds) {
      freeIds.add(new Integer(id));
    }
  }

  // takes the first id of the pool, -1 when the pool is empty
  public synchronized int acquireId(TransactionContext trn) throws DatabaseException {
    QueryCursor cursor = (QueryCursor)((PersistentIndex)store).getCursor();
    if (cursor.first()) {
      DataValue value = (DataValue)cursor.getColumn(0);
      cursor.delete(trn);
      if (trackIds) {
        // A boxed Integer selects remove(Object), removing the id itself rather than the element
        // at that index.
        freeIds.remove(new Integer(ByteCodec.decodeInteger(value.getBytes()).intValue()));
      }
      return ByteCodec.decodeInteger(value.getBytes()).intValue();
    }
    return -1;
  }

  public void countEntries() throws DatabaseException {
    QueryCursor cursor = (QueryCursor)((PersistentIndex)store).getCursor();
    int count = 0;
    if (cursor.first()) {
      do {
        int id = ByteCodec.decodeInteger(((DataValue)cursor.getColumn(0)).getBytes()).intValue();
        count++;
      } while (cursor.next());
    }
  }

}
