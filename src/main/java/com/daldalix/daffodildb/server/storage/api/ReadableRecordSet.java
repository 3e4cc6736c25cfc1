package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.sql99.e.ColumnMeta;
import com.daldalix.daffodildb.server.sql99.expressions.Expression;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * A set of index entries in key order that a cursor walks. seekFirst and seekLast go
 * to the first and the last entry, moveNext and movePrevious step from the current one, and
 * getCurrentEntry is the IndexEntry the set is on (null off either end). seek(key) positions
 * the set on an entry with exactly that key and tells whether there is one.
 */
public interface ReadableRecordSet {

  Object[] getKeys() throws DatabaseException;

  Object getCurrentEntry() throws DatabaseException;

  boolean seek(Object key) throws DatabaseException;

  boolean seekFirst() throws DatabaseException;

  boolean seekLast() throws DatabaseException;

  boolean moveNext() throws DatabaseException;

  boolean movePrevious() throws DatabaseException;

  boolean seekForward(Object key) throws DatabaseException;

  boolean seekBackward(Object key) throws DatabaseException;

  Object getRow() throws DatabaseException;

  Object getValueAt(int index) throws DatabaseException;

  Object getValuesAt(int[] indices) throws DatabaseException;

  boolean updateMatching(Expression[] expressions) throws DatabaseException;

  boolean deleteMatching(Expression[] expressions) throws DatabaseException;

  ColumnMeta[] getColumnMetas() throws DatabaseException;

  void updateCellsAt(int[] indices, ColumnValue[] values) throws DatabaseException;

  void updateCell(int index, ColumnValue value) throws DatabaseException;

  BaseComparator getComparatorType() throws DatabaseException;
}
