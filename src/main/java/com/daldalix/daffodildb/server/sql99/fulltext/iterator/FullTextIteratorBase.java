package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;

/**
 * The documents that hold some of the keywords but not all, merged from the keyword iterators in
 * document order. An iterator off its rows (its document id null) has no more documents in that
 * direction. Moving forward (direction true) each iterator stands on its first document not
 * before the current one, which is the smallest they stand on; moving backward on its last
 * document not after it, the largest. A document every iterator stands on holds all the keywords
 * and is skipped: the rank iterators before this one give it.
 */
public abstract class FullTextIteratorBase extends AbstractFullTextIterator {
  protected int state;
  protected boolean direction;

  private Object documentOf(int index) throws DatabaseException {
    return fullTextIndex[index].getColumnValue(documentIdColumn);
  }

  /** The iterators on the smallest (sign -1) or largest (1) document of those on a row. */
  private boolean[] flagsAt(int sign) throws DatabaseException {
    boolean[] flags = new boolean[fullTextIndex.length];
    Object extreme = null;
    for (int i = 0; i < fullTextIndex.length; i++) {
      Object document = documentOf(i);
      if (document == null)
        continue;
      int comparison = extreme == null ? 1
          : sign * Integer.signum(Comparators.comparator.compare(document, extreme));
      if (comparison > 0) {
        java.util.Arrays.fill(flags, false);
        extreme = document;
      }
      flags[i] = comparison >= 0;
    }
    return flags;
  }

  /** The iterators on the next document forward: they move on past it. */
  public boolean[] getForwardMoveFlags() throws DatabaseException {
    return flagsAt(-1);
  }

  /** The iterators on the next document backward. */
  public boolean[] getBackwardMoveFlags() throws DatabaseException {
    return flagsAt(1);
  }

  /** No iterator is on a row. */
  public boolean hasEnded() throws DatabaseException {
    for (int i = 0; i < fullTextIndex.length; i++)
      if (documentOf(i) != null)
        return false;
    return true;
  }

  /** Every iterator is on the same document: it holds all the keywords. */
  public boolean shouldSkipForward() throws DatabaseException {
    Object first = documentOf(0);
    for (int i = 1; first != null && i < fullTextIndex.length; i++) {
      Object document = documentOf(i);
      if (document == null || Comparators.comparator.compare(first, document) != 0)
        return false;
    }
    return first != null;
  }

  public boolean shouldSkipBackward() throws DatabaseException {
    return shouldSkipForward();
  }

  /** The iterator on the current document. */
  private int current() throws DatabaseException {
    boolean[] flags = direction ? getForwardMoveFlags() : getBackwardMoveFlags();
    for (int i = 0; i < flags.length; i++)
      if (flags[i])
        return i;
    throw new DatabaseException("DSE4116", null);
  }

  public Object getKey() throws DatabaseException {
    return fullTextIndex[current()].getKey();
  }

  public Object getRow() throws DatabaseException {
    return fullTextIndex[current()].getRow();
  }

  public Object[] getKeys() throws DatabaseException {
    return fullTextIndex[current()].getKeys();
  }

  public Object getColumnValue(Column column) throws DatabaseException {
    return fullTextIndex[current()].getColumnValue(column);
  }

  public Object getColumnValuesByIndex(int[] indexes) throws DatabaseException {
    return fullTextIndex[current()].getColumnValuesByIndex(indexes);
  }

  public ColumnValue getFieldValue(Column column) throws DatabaseException {
    return fullTextIndex[current()].getFieldValue(column);
  }
}
