package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.btree2.ClusterCounter;
import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.daffodildb.server.btree2.ColumnMetadata;
import com.daldalix.daffodildb.server.btree2.FixedBtreeCluster;
import com.daldalix.daffodildb.server.btree2.LeafEntry;
import com.daldalix.daffodildb.server.btree2.LeafNode;
import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.daffodildb.server.cache.ClusterPage;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.ClusterStore;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.api.KeyInfo;
import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.daffodildb.server.sql99.expressions.Expression;
import com.daldalix.common.exception.DatabaseException;

import java.util.HashMap;

/**
 * Index table over a B-tree. Entry creation and iteration are served directly by this class.
 * <p>
 * The nodes are LeafNodes over FixedBtreeCluster pages of a ClusterStore. Slot 0 of every node is
 * its parent record; entries follow from slot 1 in (key, insertion) order, so keys may repeat.
 * A non-leaf entry holds the first key and value of its child, and its child takes the keys from
 * that key up to the next entry's key (the first entry of a node also takes the smaller ones).
 * Nodes of one level are chained through their sibling links. The root changes when it splits;
 * the ClusterCounter of the index's header cluster keeps its address. A full node splits in two
 * halves; a node left without entries leaves the tree and its cluster is freed.
 */
public class BTreeIndex
    implements IndexTable, KeyInfo {
  private ClusterStore store;
  private ClusterCounter rootCounter;
  private ColumnMetadata metadata;
  private ValueSerializer serializer;
  private BaseComparator comparator;
  private int[] keyPositions;
  /** The link of each node read so far, kept while the store hands out the same page. */
  private HashMap links = new HashMap();

  public BTreeIndex() {
  }

  /**
   * Opens the index whose header cluster is headerCluster (see create).
   */
  public BTreeIndex(ClusterStore store, int headerCluster, ColumnMetadata metadata,
                    ValueSerializer serializer, BaseComparator comparator, int[] keyPositions) {
    this.store = store;
    this.metadata = metadata;
    this.serializer = serializer;
    this.comparator = comparator;
    this.keyPositions = keyPositions;
    rootCounter = new ClusterCounter(headerCluster, store);
  }

  /**
   * Allocates the header cluster and an empty root leaf of a new index and returns the header
   * cluster's address.
   */
  public static int create(TransactionContext context, ClusterStore store, ColumnMetadata metadata,
                           ValueSerializer serializer) throws DatabaseException {
    FixedBtreeCluster header = newCluster(context, store);
    header.initialize();
    int headerCluster = header.getClusterId().getClusterAddress();
    BTreeIndex index = new BTreeIndex(store, headerCluster, metadata, serializer, null, null);
    NodeLink root = index.newNode(context, true, (short) 0, null);
    index.rootCounter.setCount(context, root, 0);
    return headerCluster;
  }

  /////////   Table Methods  ///////////////
  public void setReadOnly(TransactionContext context, boolean flag) throws
      DatabaseException {}

  /**
   * Each call returns a new EmptyRow whose key and value read as null and whose setKeyAt keeps
   * nothing, so callers cannot fill it in.
   */
  public Row newEntry() {
    return new EmptyRow();
  }

  ///////////////  Iterator   /////////////
  public AbstractIterator createIterator() {
    // The iterator is given this index instance itself.
    return new KeyIterator(this);
  }

  public Row newRow() {
    return new IndexPosition();
  }

  public KeyInfo getIndexInfo() {
    return this;
  }

  public int[] getKeyPositions() {
    return keyPositions;
  }

  public ColumnInfo getIndexInformation2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method getIndexInformation() not yet implemented.");
  }

  public void setIndexInformation2(ColumnInfo columnInfo) throws
      DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method setIndexInformation() not yet implemented.");

  }

  public void setSize2(int size) {
    throw new java.lang.UnsupportedOperationException(
        "Method setSize() not yet implemented.");
  }

  /**
   * Adds the entry after the entries with the same key and returns a row on it.
   */
  public Row insert(TransactionContext context, Object key, Object value) throws
      DatabaseException {
    NodeLink leaf = descend(context, key, true);
    LeafEntry entry = new LeafEntry(key, value);
    NodeLink into = insertAt(context, leaf, bound(leaf, key, true), entry);
    IndexPosition position = new IndexPosition();
    Object[] at = seekExact(into, key, value);
    position.setEntry(at[0], ((Integer) at[1]).intValue());
    return position;
  }

  /** Replaces the entry (oldKey, oldValue) with (newKey, newValue). */
  public void update(TransactionContext context, Object oldKey, Object newKey,
                     Object oldValue, Object newValue) throws DatabaseException {
    delete(context, oldKey, oldValue);
    insert(context, newKey, newValue);
  }

  /**
   * Removes the entry with this key and value. Returns a row that keeps the removed key and value
   * (moving it goes on from there), or null when there is no such entry.
   */
  public Row delete(TransactionContext context, Object key, Object value) throws
      DatabaseException {
    Object[] at = seekExact(descend(null, key, false), key, value);
    if (at == null)
      return null;
    IndexPosition position = new IndexPosition();
    int index = ((Integer) at[1]).intValue();
    position.setEntry(at[0], index);
    NodeLink leaf = getNode(context, ((NodeLink) at[0]).getClusterId());
    leaf.getNode().removeAt(index);
    if (leaf.getNode().getCount() == 1)
      removeNode(context, leaf);
    return position;
  }

  /** The first entry (a TreeNode) with this key, or null. */
  public Object find(Object key) throws DatabaseException {
    NodeLink leaf = descend(null, key, false);
    Object[] at = step(leaf, bound(leaf, key, false) - 1, true);
    if (at == null)
      return null;
    TreeNode entry = ((NodeLink) at[0]).getNodeAt(((Integer) at[1]).intValue(), null);
    return compare(entry.getKey(), key) == 0 ? entry : null;
  }

  public boolean moveNext(Row row) throws DatabaseException {
    return move(row, true, false);
  }

  public boolean moveNextKey(Row row) throws DatabaseException {
    return move(row, true, true);
  }

  public boolean movePrevious(Row row) throws DatabaseException {
    return move(row, false, false);
  }

  public boolean movePreviousKey(Row row) throws DatabaseException {
    return move(row, false, true);
  }

  /**
   * Moves the row to the next (previous) entry, or with nextKey to the first entry of the next key
   * (the last entry of the previous key). A row on no entry goes to the first (last) entry. When
   * the row's entry has moved since, it is found again by its key and value; when it is gone, the
   * move starts from where it stood.
   */
  private boolean move(Row row, boolean forward, boolean nextKey) throws DatabaseException {
    IndexPosition position = (IndexPosition) row;
    Object[] at;
    if (position.getNode() == null) {
      NodeLink leaf = edgeLeaf(forward);
      at = step(leaf, forward ? 0 : leaf.getNode().getCount(), forward);
    }
    else {
      Object key = position.getKey();
      at = nextKey ? null : locate(position);
      if (at != null)
        at = step((NodeLink) at[0], ((Integer) at[1]).intValue(), forward);
      else if (!nextKey && position.getNode().isValid()
          && links.containsKey(position.getNode().getClusterId())) {
        NodeLink leaf = getNode(null, position.getNode().getClusterId());
        int index = Math.min(position.getIndex(), leaf.getNode().getCount());
        at = step(leaf, index - (forward ? 1 : 0), forward);
      }
      else {
        NodeLink leaf = descend(null, key, forward);
        at = step(leaf, bound(leaf, key, forward) - (forward ? 1 : 0), forward);
      }
    }
    if (at == null)
      return false;
    row.setEntry(at[0], ((Integer) at[1]).intValue());
    return true;
  }

  /** Where the row's entry now stands, or null when it is no longer in the index. */
  private Object[] locate(IndexPosition position) throws DatabaseException {
    NodeLink node = getNode(null, position.getNode().getClusterId());
    int index = position.getIndex();
    if (index > 0 && index < node.getNode().getCount() && node.getNode().getLevel() == 0) {
      TreeNode entry = node.getNodeAt(index, null);
      if (compare(entry.getKey(), position.getKey()) == 0 && entry.getValue().equals(position.getValue()))
        return new Object[] {node, new Integer(index)};
    }
    return seekExact(descend(null, position.getKey(), false), position.getKey(), position.getValue());
  }

  /**
   * The entry next to (before) index in a leaf, following the sibling links; null at the end.
   */
  private Object[] step(NodeLink leaf, int index, boolean forward) throws DatabaseException {
    index += forward ? 1 : -1;
    while (forward ? index >= leaf.getNode().getCount() : index < 1) {
      Object sibling = forward ? leaf.getNode().getRightSibling(null)
          : leaf.getNode().getLeftSibling(null);
      if (sibling == null)
        return null;
      leaf = getNode(null, sibling);
      index = forward ? 1 : leaf.getNode().getCount() - 1;
    }
    return new Object[] {leaf, new Integer(index)};
  }

  /** The entry with this key and value at or after the first entry >= key of leaf, or null. */
  private Object[] seekExact(NodeLink leaf, Object key, Object value) throws DatabaseException {
    Object[] at = step(leaf, bound(leaf, key, false) - 1, true);
    while (at != null) {
      TreeNode entry = ((NodeLink) at[0]).getNodeAt(((Integer) at[1]).intValue(), null);
      if (compare(entry.getKey(), key) != 0)
        return null;
      if (entry.getValue().equals(value))
        return at;
      at = step((NodeLink) at[0], ((Integer) at[1]).intValue(), true);
    }
    return null;
  }

  /**
   * The first slot (from 1) whose key is greater than key (upper) or not less than it; the count
   * when there is none.
   */
  private int bound(NodeLink node, Object key, boolean upper) throws DatabaseException {
    int low = 1, high = node.getNode().getCount();
    while (low < high) {
      int middle = (low + high) >>> 1;
      int result = compare(node.getNode().getKeyAt(middle), key);
      if (upper ? result <= 0 : result < 0)
        low = middle + 1;
      else
        high = middle;
    }
    return low;
  }

  /**
   * The leaf for key: at each level the child of the last entry whose key is less than key (or not
   * greater, with upper). With a context, the nodes are read for writing.
   */
  private NodeLink descend(TransactionContext context, Object key, boolean upper) throws DatabaseException {
    NodeLink node = root(context);
    while (node.getNode().getLevel() > 0) {
      int index = Math.max(1, bound(node, key, upper) - 1);
      node = getNode(context, node.getNode().getChildAt(index));
    }
    return node;
  }

  /** The first (last) leaf. */
  private NodeLink edgeLeaf(boolean first) throws DatabaseException {
    NodeLink node = root(null);
    while (node.getNode().getLevel() > 0)
      node = getNode(null, node.getNode().getChildAt(first ? 1 : node.getNode().getCount() - 1));
    return node;
  }

  private NodeLink root(TransactionContext context) throws DatabaseException {
    return getNode(context, new ClusterId(rootCounter.getCount(), true));
  }

  /**
   * Inserts entry at slot index of node, splitting the node when it is full, and returns the node
   * that took it. A non-leaf entry's child then gets that node as its parent.
   */
  private NodeLink insertAt(TransactionContext context, NodeLink node, int index, LeafEntry entry) throws DatabaseException {
    try {
      node.getNode().setChild(index, entry, false);
    }
    catch (DatabaseException ex) {
      if (ex != IndexErrors.missingRecordError)
        throw ex;
      int middle = (node.getNode().getCount() + 1) / 2;
      NodeLink right = split(context, node, middle);
      if (index > middle) {
        node = right;
        index -= middle - 1;
      }
      node.getNode().setChild(index, entry, false);
    }
    if (node.getNode().getLevel() > 0)
      setParent(context, (ClusterId) entry.getParent(), node);
    return node;
  }

  /**
   * Moves the entries from slot middle on into a new node on the right of node and enters that
   * node in the parent (a new root when node was the root).
   */
  private NodeLink split(TransactionContext context, NodeLink node, int middle) throws DatabaseException {
    PageOperations left = node.getNode();
    int count = left.getCount();
    short level = left.getLevel();
    ClusterId parent = (ClusterId) left.getChild(0).getParent();
    NodeLink right = newNode(context, level == 0, level, parent);
    right.getNode().copyEntries(left.getData(), middle, count - 1);
    left.retainEntries(0, middle - 1);
    Object next = left.getRightSibling(context);
    right.getNode().setLeftSibling(node);
    if (next != null) {
      right.getNode().setRightSibling(getNode(context, next));
      getNode(context, next).getNode().setLeftSibling(right);
    }
    left.setRightSibling(right);
    if (level > 0) {
      for (int i = 1; i < right.getNode().getCount(); i++)
        setParent(context, (ClusterId) right.getNode().getChildAt(i), right);
    }
    LeafEntry separator = entryFor(right, 1);
    if (parent == null) {
      NodeLink root = newNode(context, false, (short) (level + 1), null);
      insertAt(context, root, 1, entryFor(node, 1));
      insertAt(context, root, 2, separator);
      rootCounter.setCount(context, root, 0);
    }
    else {
      NodeLink parentNode = getNode(context, parent);
      insertAt(context, parentNode, childSlot(parentNode, node) + 1, separator);
    }
    return right;
  }

  /** A non-leaf entry for node: its first key and value, and node as the child. */
  private LeafEntry entryFor(NodeLink node, int index) throws DatabaseException {
    TreeNode first = node.getNodeAt(index, null);
    LeafEntry entry = new LeafEntry(first.getKey(), first.getValue());
    entry.setParentCluster((ClusterId) node.getClusterId());
    return entry;
  }

  /**
   * Takes an empty node (only its parent record left) out of the tree: out of its parent and its
   * sibling chain, and frees its cluster. A parent left empty goes too; a root left without
   * children becomes an empty leaf.
   */
  private void removeNode(TransactionContext context, NodeLink node) throws DatabaseException {
    PageOperations page = node.getNode();
    ClusterId parent = (ClusterId) page.getChild(0).getParent();
    if (parent == null) {
      if (page.getLevel() > 0) {
        ((LeafNode) page).getCluster().setLeaf(true);
        page.setLevel((short) 0);
      }
      return;
    }
    Object previous = page.getLeftSibling(context), next = page.getRightSibling(context);
    NodeLink none = new NodeLink(new ClusterId(0, true), null, null, null);
    if (previous != null)
      getNode(context, previous).getNode().setRightSibling(next == null ? none : getNode(context, next));
    if (next != null)
      getNode(context, next).getNode().setLeftSibling(previous == null ? none : getNode(context, previous));
    NodeLink parentNode = getNode(context, parent);
    parentNode.getNode().removeAt(childSlot(parentNode, node));
    links.remove(node.getClusterId());
    node.invalidate();
    store.deleteCluster(context, ((ClusterId) node.getClusterId()).getClusterAddress());
    if (parentNode.getNode().getCount() == 1)
      removeNode(context, parentNode);
  }

  /** The slot of parent whose entry points to child. */
  private int childSlot(NodeLink parent, NodeLink child) throws DatabaseException {
    for (int i = 1; i < parent.getNode().getCount(); i++) {
      if (child.getClusterId().equals(parent.getNode().getChildAt(i)))
        return i;
    }
    throw IndexErrors.invalidStateError;
  }

  /** Writes parent into the parent record (slot 0) of the node child. */
  private void setParent(TransactionContext context, ClusterId child, NodeLink parent) throws DatabaseException {
    PageOperations node = getNode(context, child).getNode();
    node.setChildAt(0, parent.getClusterId());
    ((LeafEntry) node.getChild(0)).setParentCluster((ClusterId) parent.getClusterId());
  }

  /** A new empty node with its parent record. */
  private NodeLink newNode(TransactionContext context, boolean leaf, short level, ClusterId parent) throws DatabaseException {
    FixedBtreeCluster cluster = newCluster(context, store);
    cluster.initialize();
    cluster.setLeaf(leaf);
    NodeLink node = link(cluster);
    node.getNode().setLevel(level);
    LeafEntry parentEntry = new LeafEntry();
    parentEntry.setHandlers(parent == null ? null : getNode(context, parent));
    node.getNode().setParent(parentEntry);
    return node;
  }

  /** A fresh cluster of the store, as a B-tree cluster. */
  private static FixedBtreeCluster newCluster(TransactionContext context, ClusterStore store) throws DatabaseException {
    return (FixedBtreeCluster) store.getClusterForWrite(context, store.newPage(context).getClusterId());
  }

  /** The node in cluster id, read for writing when there is a context. */
  private NodeLink getNode(TransactionContext context, Object id) throws DatabaseException {
    ClusterPage page = context == null ? store.getCluster((ClusterId) id)
        : store.getClusterForWrite(context, (ClusterId) id);
    NodeLink node = (NodeLink) links.get(id);
    if (node != null && ((LeafNode) node.getNode()).getCluster() == page)
      return node;
    return link((FixedBtreeCluster) page);
  }

  private NodeLink link(FixedBtreeCluster cluster) throws DatabaseException {
    NodeLink node = new NodeLink(cluster.getClusterId(), new LeafNode(cluster, metadata, serializer),
                                 metadata == null ? null : metadata.getColumnCodecs(), keyPositions);
    links.put(cluster.getClusterId(), node);
    return node;
  }

  private int compare(Object key1, Object key2) throws DatabaseException {
    return comparator.compare(key1, key2);
  }

  public Row deleteRow(TransactionContext context, Row entry) throws
      DatabaseException {
    
    throw new java.lang.UnsupportedOperationException(
        "Method delete() not yet implemented.");
  }

  public void showBTree2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method showBTree() not yet implemented.");
  }

  public java.lang.String[] getColumnNames2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method getColumnNames() not yet implemented.");
  }

  public BaseComparator getComparator2() {
    throw new java.lang.UnsupportedOperationException(
        "Method getComparator() not yet implemented.");
  }

  public Object evaluate(Expression[] expression) throws DatabaseException {
    return null;
  }

  public Object evaluateAll(Expression[] expression) throws DatabaseException {
    return null;
  }

  public Object search(Object key) throws DatabaseException {
    return null;
  }

  public Object lookup(Object key, Object value) throws DatabaseException {
    return null;
  }

  public Object seek(Object key, Object value) throws DatabaseException {
    return null;
  }

  /**
   * A row on the first entry whose key is not less than key (isweak), or on the first entry with
   * that key; null when there is none. moveNext goes on from there.
   */
  public Row seekRow(Object key, boolean isweak) throws DatabaseException {
    NodeLink leaf = descend(null, key, false);
    Object[] at = step(leaf, bound(leaf, key, false) - 1, true);
    if (at == null)
      return null;
    IndexPosition position = new IndexPosition();
    position.setEntry(at[0], ((Integer) at[1]).intValue());
    return isweak || compare(position.getKey(), key) == 0 ? position : null;
  }

  ////////////////  key compart methods  //////////////////////
  public Row insertKey(Object key, Object value) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method insert() not yet implemented.");
  }

  public void updateKey(Object row, Object key, Object oldRow, Object oldKey) throws
      DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method update() not yet implemented.");
  }

  public Row deleteKey(Object key, Object value) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method delete() not yet implemented.");
  }

  public Object seekAbsolute2(Object key, Object value) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method seekAbsolute() not yet implemented.");
  }

  public int getSize2() {
    throw new java.lang.UnsupportedOperationException(
        "Method getSize() not yet implemented.");
  }

  public boolean isBefore(Row key) throws DatabaseException {
    return false;
  }

  public boolean isAfter(Row key) throws DatabaseException {
    return false;
  }

  public boolean isEqual(Row key) throws DatabaseException {
    return false;
  }

  public boolean isInRange(Row key) throws DatabaseException {
    return false;
  }

  public Object[] getUniqueColumnReference2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method getUniqueColumnReference() not yet implemented.");
  }

  public int getTotalNumberOfClusterLoadedInMemory2() {
    throw new
        java.lang.UnsupportedOperationException(
        "Method getTotalNumberOfClusterLoadedInMemory() not yet implemented.");
  }

  public void setDuplicateAllowed2(boolean value) {
   throw new
java.lang.UnsupportedOperationException(
"Method setDuplicateAllowed() not yet implemented.");
  }

  public boolean getDuplicateAllowed2() {
    throw new
        java.lang.UnsupportedOperationException(
        "Method getDuplicateAllowed() not yet implemented.");
  }

}
