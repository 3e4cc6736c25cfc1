package com.daldalix.daffodildb.server.storage.interfaces;

import com.daldalix.daffodildb.server.storage.api.IndexEntry;
import com.daldalix.common.exception.DatabaseException;

import java.util.BitSet;

/**
 * Where a merged cursor stands: the entry each child set is on (null for a child that is off its
 * end), the bits of the children that sit on the current key, and the direction of the last move.
 * As an IndexEntry it is the entry of the first child whose bit is set.
 */
public class CursorState implements IndexEntry {

  private BitSet bits;
  private Object[] entries;
  private boolean forward;

  public CursorState(BitSet bits, Object[] entries, boolean forward) {
    this.bits = bits;
    this.entries = entries;
    this.forward = forward;
  }

  public BitSet getBits() {
    return bits;
  }

  public boolean isForward() {
    return forward;
  }

  private IndexEntry current() {
    return (IndexEntry) entries[bits.nextSetBit(0)];
  }

  public Object getKey() throws DatabaseException {
    return current().getKey();
  }

  public Object getValue() throws DatabaseException {
    return current().getValue();
  }

  public Object getKeyValue() throws DatabaseException {
    return current().getKeyValue();
  }
}
