package com.daldalix.daffodildb.server.engine.merge;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.storage.api.ReadableRecordSet;
import com.daldalix.common.exception.DatabaseException;

/**
 * Decides how the entries of a secondary (left) set and a primary (right) set meet in a merged
 * view. mapKey gives the key under which a primary entry may stand in the secondary set; matches
 * tells whether the primary cursor holds the row of a secondary key; resolve tells whether a
 * primary-only key is to be positioned again after the sets changed.
 */
public interface MergeResolver {

  boolean matches(RowIterator primaryCursor, Object[] key) throws DatabaseException;

  Object mapKey(Object key) throws DatabaseException;

  boolean resolve(ReadableRecordSet left, ReadableRecordSet right, Object key,
                  BaseComparator comparator) throws DatabaseException;
}
