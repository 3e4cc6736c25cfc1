package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.KeyValuePair;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

/**
 * A key and value pair in a slot of a BTree node. The child holds the keys that sort after this
 * entry and before the next one. The entry knows its node and slot, so it can step to its
 * neighbours in key order.
 */
public class Entry implements KeyValuePair {

  private Object key;

  private Object value;

  private Node child;

  private Node node;

  private int position;

  /**
   * Set when the entry is deleted from its tree.
   */
  public boolean deleted;

  public Entry(Object key, Object value) {
    this.key = key;
    this.value = value;
  }

  public Object getKey() {
    return key;
  }

  public void setKey(Object key) {
    this.key = key;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * The value is the location of the row the index entry points at.
   */
  public Object getRowLocation() {
    return value;
  }

  public Node getChild() {
    return child;
  }

  public void setChild(Transaction transaction, Node child) {
    this.child = child;
  }

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    this.node = node;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * The entry after this one in key order, or null after the last. An entry that was deleted or
   * moved out of its slot cannot tell its neighbour: that raises DSE2008, and the caller searches
   * again by key.
   */
  public Entry next() throws DatabaseException {
    checkInPlace();
    return getRightSibling(true);
  }

  /**
   * The entry before this one in key order, or null before the first. Raises DSE2008 like next.
   */
  public Entry previous() throws DatabaseException {
    checkInPlace();
    return getLeftSibling(true);
  }

  private void checkInPlace() throws DatabaseException {
    if (deleted || node == null || position >= node.count || node.getEntry(position) != this)
      throw new DatabaseException("DSE2008", new Object[] {key, value});
  }

  /**
   * The successor of the slot this entry names (its node and position), whether or not the entry
   * object itself still sits there. Only with climb set does it look above the entry's node:
   * BTree's deletion walks copies of entries without it, so the slot it empties only moves down
   * or along its node, never back up.
   */
  public Entry getRightSibling(boolean climb) {
    Entry first = firstIn(child);
    if (first != null)
      return first;
    if (position + 1 < node.count)
      return node.getEntry(position + 1);
    Node n = node;
    for (Node p = climb ? n.getParent() : null; p != null; n = p, p = p.getParent()) {
      int slot = slotOf(p, n);
      if (slot >= 0 && slot + 1 < p.count)
        return p.getEntry(slot + 1);
    }
    return null;
  }

  /**
   * The predecessor of the slot this entry names; climb as for getRightSibling.
   */
  public Entry getLeftSibling(boolean climb) {
    Entry last = lastIn(node.getEntry(position - 1).getChild());
    if (last != null)
      return last;
    if (position - 1 >= 1)
      return node.getEntry(position - 1);
    Node n = node;
    for (Node p = climb ? n.getParent() : null; p != null; n = p, p = p.getParent()) {
      int slot = slotOf(p, n);
      if (slot >= 1)
        return p.getEntry(slot);
    }
    return null;
  }

  private static int slotOf(Node parent, Node child) {
    for (int i = 0; i < parent.count; i++) {
      if (parent.getEntry(i).getChild() == child)
        return i;
    }
    return -1;
  }

  // the leftmost entry of a subtree, taken the way BTree.first does: an empty node ends the descent
  private static Entry firstIn(Node n) {
    Node found = null;
    while (n != null && n.count > 1) {
      found = n;
      n = n.getEntry(0).getChild();
    }
    return found == null ? null : found.getEntry(1);
  }

  private static Entry lastIn(Node n) {
    Node found = null;
    while (n != null && n.count > 1) {
      found = n;
      n = n.getEntry(n.count - 1).getChild();
    }
    return found == null ? null : found.getEntry(found.count - 1);
  }

  public String toString() {
    return "Entry[" + key + "=" + value + "]";
  }
}
