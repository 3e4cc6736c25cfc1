package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

/**
 * A node of the in-memory BTree. Slot 0 holds only the leftmost child; keys sit in slots 1 to
 * count-1 in ascending order, so a new node has count 1. A node holds at most the tree's order
 * keys, so a split (at count / 2) leaves keys on both sides for every order from 3 up; insert
 * reports a full node with -1 and leaves it unchanged.
 */
public class Node {

  public int count;

  public Entry[] entries;

  private BTree tree;

  private Node parent;

  private int level;

  public Node(BTree tree) {
    this.tree = tree;
    entries = new Entry[tree.order + 1];
    entries[0] = new Entry(null, null);
    entries[0].setNode(this);
    entries[0].setPosition(0);
    count = 1;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getLevel() {
    return level;
  }

  public Node getParent() {
    return parent;
  }

  void setParent(Node parent) {
    this.parent = parent;
  }

  public Entry getEntry(int position) {
    return entries[position];
  }

  /**
   * Binary search over slots 1 to count-1 with the tree's comparator: the slot of an equal key,
   * or -(insertion point + 1).
   */
  public int search(Object key) throws DatabaseException {
    int low = 1, high = count - 1;
    while (low <= high) {
      int mid = (low + high) / 2;
      int c = tree.getComparator().compare(key, entries[mid].getKey());
      if (c > 0)
        low = mid + 1;
      else if (c < 0)
        high = mid - 1;
      else
        return mid;
    }
    return -(low + 1);
  }

  /**
   * Places a new entry after the keys that are less than or equal to key and returns its slot, or
   * -1 when the node is full.
   */
  public int insert(Transaction transaction, Object key, Object value) throws DatabaseException {
    return insert(transaction, key, value, null);
  }

  /**
   * With a node given, places the new entry right after the slot whose child is that node: a
   * separator pushed up from a split must sit beside the half it came from, which its key alone
   * cannot tell among equal keys.
   */
  public int insert(Transaction transaction, Object key, Object value, Node after)
      throws DatabaseException {
    if (count >= entries.length)
      return -1;
    int pos = count;
    while (pos > 1 && (after != null ? entries[pos - 1].getChild() != after
                       : tree.getComparator().compare(entries[pos - 1].getKey(), key) > 0))
      pos--;
    for (int i = count; i > pos; i--)
      place(entries[i - 1], i);
    place(tree.newEntry(transaction, key, value, null, null), pos);
    count++;
    return pos;
  }

  /**
   * Stores the entry at the slot: the entry learns its node and slot, and its child learns its
   * parent. The flags are the tree's hints for stores that keep nodes elsewhere; in memory the
   * slot is simply written.
   */
  public void setEntry(Transaction transaction, Entry entry, int position, boolean newEntry,
                       boolean changed) throws DatabaseException {
    place(entry, position);
  }

  private void place(Entry entry, int position) {
    entries[position] = entry;
    entry.setNode(this);
    entry.setPosition(position);
    Node child = entry.getChild();
    if (child != null)
      child.setParent(this);
  }

  /**
   * The entries after the middle slot (count / 2), which a split moves to a new node.
   */
  public Entry[] getUpperHalf() {
    int from = count / 2 + 1;
    Entry[] upper = new Entry[count - from];
    System.arraycopy(entries, from, upper, 0, upper.length);
    return upper;
  }

  /**
   * Puts the entries into slots 1 onwards after an empty slot 0.
   */
  public void setEntries(Transaction transaction, Entry[] upper) throws DatabaseException {
    for (int i = 0; i < upper.length; i++)
      place(upper[i], i + 1);
    count = upper.length + 1;
  }

  /**
   * Drops the entry at the slot and moves the later ones down by one.
   */
  public void remove(Transaction transaction, int position) throws DatabaseException {
    for (int i = position; i < count - 1; i++)
      place(entries[i + 1], i);
    count--;
    entries[count] = null;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("[");
    for (int i = 1; i < count; i++)
      sb.append(i > 1 ? "," : "").append(entries[i].getKey());
    return sb.append(']').toString();
  }
}
