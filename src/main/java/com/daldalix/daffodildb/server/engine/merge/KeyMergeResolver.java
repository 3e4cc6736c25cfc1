package com.daldalix.daffodildb.server.engine.merge;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.storage.api.ReadableRecordSet;
import com.daldalix.common.exception.DatabaseException;

/**
 * Entries of the secondary and the primary set meet under the same key: a primary key stands as it
 * is in the secondary set, the primary cursor holds the row of a secondary key when it finds that
 * key, and a primary-only key is positioned again once the secondary set holds it too.
 */
public class KeyMergeResolver implements MergeResolver {

  public boolean matches(RowIterator primaryCursor, Object[] key) throws DatabaseException {
    return primaryCursor.seek(key);
  }

  public Object mapKey(Object key) {
    return key;
  }

  public boolean resolve(ReadableRecordSet left, ReadableRecordSet right, Object key,
                         BaseComparator comparator) throws DatabaseException {
    return left.seek(key);
  }
}
