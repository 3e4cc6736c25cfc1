/*
 * Keeps an in-memory B-tree index whose nodes hold keys in slots 1 to count-1, while slot 0 is
 * never searched and its child leads to the smallest keys, so a node with count 1 is empty and
 * each entry's child holds the keys after it. insert goes down through findLeaf, and when
 * Node.insert reports a full node (-1) a loop splits it and pushes the middle entry upward,
 * creating a new root when there is no parent. Lookups go down from root with binarySearch or
 * searchKeys and, on a miss, turn into the child of slot pos-1. Range scans move sideways with
 * Entry.next and previous. All searches share the comparator, the per-column ascending flags set
 * by setDescriptor, and the unique flag.
 */
package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.Condition;
import com.daldalix.daffodildb.server.variable.Row;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;

import java.util.Comparator;

public class BTree {

  /**
   * Both constructors reject a value below 3.
   */
  protected int order;

  /**
   * Orders keys for insert, delete and plain-key searches; condition searches compare through
   * searchKeys instead.
   */
  private Comparator comparator;

  protected Node root;

  /**
   * Raised by each insert and lowered by each deleteEntry call; it is never recomputed from the
   * nodes.
   */
  protected int size;

  protected ColumnDef descriptor;
  /**
   * Per-column direction copied from the descriptor; compareUpTo and compareFrom negate a column's
   * result where its flag is false, and a null array counts as all ascending.
   */
  public boolean[] ascending;
  /**
   * When true, findEntry needs both key and value to match; when false, any equal key matches, and
   * findLeaf rejects an exact key hit with DSE2009.
   */
  public boolean unique = true;
  /**
   * Handed to the KeyRow built by findLastMatch and findFirstMatch; it stays null when the
   * two-argument constructor is used.
   */
  private ValueAccessor accessor;

  /**
   * Rejects an order below 3 with DSE7096; the tree starts with no root and size 0.
   */
  public BTree(int order, Comparator comparator) throws DatabaseException {
    this.order = order ;
    if (this.order< 3)
      throw new DatabaseException("DSE7096", null);
    this.comparator = comparator;
    this.size = 0;

  }

  public BTree(int order, Comparator comparator, ValueAccessor accessor) throws
      DatabaseException {
    this.order = order ;
    if (this.order< 3)
      throw new DatabaseException("DSE7096", null);
    this.comparator = comparator;
    this.accessor = accessor;
    this.size = 0;

  }

  public ColumnDef getDescriptor() throws DatabaseException {
    return descriptor;
  }

  public Node getRoot() throws DatabaseException {
    return  root;
  }

  /**
   * Until this is called, ascending stays null and every column compares as ascending.
   */
  public synchronized void setDescriptor(ColumnDef tabDescriptor) throws
      DatabaseException {
    descriptor = tabDescriptor;
    this.ascending = descriptor.getOrder(); //order description
  }

  protected synchronized Node newNode(Transaction transaction) throws DatabaseException {
    return new Node(this);
  }

  /**
   * Null without a descriptor, in which case lookup, search and the seek methods do not unwrap
   * one-element keys.
   */
  public String[] getColumnNames() throws DatabaseException {
    return descriptor == null ? null: descriptor.getColumnNames();
  }

  /**
   * Attaches rnode as the new entry's child, so the entry leads to the keys after it.
   */
  protected Entry newEntry(Transaction transaction, Object key, Object value,
                           Node lnode, Node rnode) throws DatabaseException {
    Entry e = new Entry(key, value);
    e.setChild(transaction, rnode);
    return e;
  }

  /**
   * Moves the upper half of from into to, halves from's count (for example 7 becomes 3) and then
   * rewrites slot 1 of from through setEntry.
   */
  private void split(Transaction transaction, Node from, Node to) throws DatabaseException {
    to.setEntries(transaction, from.getUpperHalf());
    from.count /= 2;
    from.setEntry(transaction, from.getEntry(1), 1, false, true);
  }

  public Entry insert(Transaction transaction, Object key, Object value) throws DatabaseException {
    Node leaf, newnode;
    Entry use;
    int pos;
    Entry pent = null;
    Node pleft = null;
    Node pright = null;
    Entry inserted = null;
    boolean onfirst = true;
    // An empty tree gets one level-1 node that is both root and leaf.
    if (getRoot() == null) {
      leaf = this.root = newNode(transaction);
      leaf.setLevel(1);
    }
    else {
        leaf = findLeaf(key, value);
    }
    // Kept so that the final assignment leaves root unchanged unless a split has made a new top
    // node.
    Node oldroot = root;

    // Node.insert returns the new entry's slot, or -1 when the node has no room.
    pos = leaf.insert(transaction, key, value);
    if (pos != -1) {
      size++;
      return leaf.getEntry(pos);
    }
    // the node is full: split it and push its middle entry up until a parent has room
    while (pos == -1) {
      newnode = newNode(transaction); //new node
      newnode.setLevel(leaf.getLevel());
      // The separator is read before split changes count; with count 6 it is slot 3.
      pent = leaf.getEntry(leaf.count / 2);
      split(transaction, leaf, newnode); //split node in two on halves
      // The new node's slot 0 takes over the separator's old child, so keys between the separator
      // and newnode's first key stay reachable.
      use = newnode.getEntry(0); //set new's first entry
      use.setChild(transaction, pent.getChild());
      newnode.setEntry(transaction, use, 0, false, false);

      // z >= 0 means the separator key is not below the new key, so on the first round the new key
      // goes into the left half.
      int z = comparator.compare(pent.getKey(), key);
      Object pkey = pent.getKey();
      Object pvalue = pent.getValue();
      // A separator goes into the half that now holds the node it came from.
      Node xleaf = onfirst ? (z >= 0 ? leaf : newnode) : pleft.getParent();
      int nxtpos = xleaf.insert(transaction, key, value, pleft);

      // On higher levels the separator that was just placed needs its neighbouring children:
      // pright after it and pleft before it.
      if (!onfirst) {
        use = xleaf.getEntry(nxtpos);
        use.setChild(transaction, pright); //set the right child
        xleaf.setEntry(transaction, use, nxtpos, true, false);
        use = xleaf.getEntry(nxtpos - 1);
        use.setChild(transaction, pleft);
        xleaf.setEntry(transaction, use, nxtpos - 1, false, false);
      }
      Node parent = leaf.getParent();
      // The separator now points at newnode, which holds the keys above it.
      pent.setChild(transaction, newnode);
      Node prevParentNode = leaf;
      // Splitting the root adds a node one level higher that receives the separator, which makes
      // the tree one level taller.
      if (parent == null) {
        oldroot = parent = newNode(transaction);
        parent.setLevel(leaf.getLevel() + 1);
      }
      if (onfirst) {
        onfirst = false;
        // Only the first round inserts the caller's key, so the entry returned to the caller is
        // taken here from whichever half received it.
        inserted = z >= 0 ? leaf.getEntry(nxtpos) : newnode.getEntry(nxtpos);
        if (inserted == null) {
          new Exception("" + nxtpos + " AND NODE IS :: " +
                        (z > 0 ? leaf : newnode)).printStackTrace();
        }
      }
      // From here on, the separator's key and value are what gets inserted into the parent, which
      // carries the split one level up.
      key = pkey;
      value = pvalue;
      leaf = parent;
      pos = leaf.insert(transaction, key, value, prevParentNode);
      // The parent is full too, so both halves are remembered and the next round attaches them
      // around the separator once it lands.
      if (pos == -1) {
        pleft = prevParentNode;
        pright = pent.getChild();
        continue;
      }
      // The parent had room: newnode becomes the child after the separator and the old node the
      // child before it, which ends the loop.
      use = leaf.getEntry(pos);
      use.setChild(transaction, newnode); //new node as right child at position
      leaf.setEntry(transaction, use, pos, true, true);
      use = leaf.getEntry(pos - 1);
      use.setChild(transaction, prevParentNode);
      leaf.setEntry(transaction, use, pos - 1, false, false);
    }
    root = oldroot;
    size++;
    return inserted;
  }

  /**
   * Does nothing when the keys compare equal and the values are both null or equal. Otherwise it
   * deletes the old pair, which throws DSE2008 if the pair is absent, and then inserts the new
   * one, so a changed key can land anywhere in the tree.
   */
  public void replace(Transaction tran, Object oldkey, Object newkey, Object
                      oldval, Object newval) throws
      DatabaseException {
    if(comparator.compare(oldkey, newkey) == 0 ){
        if(oldval == null && newval == null) return ;
        if(oldval != null &&  oldval.equals(newval)) return ;
    }
    delete(tran, oldkey, oldval);
    insert(tran, newkey, newval);
  }

  /**
   * Finds the exact entry by key and value, or by key alone when unique is false. If it is
   * missing, the key is rendered with DebugUtils for the DSE2008 message, or by string
   * concatenation if that fails. It always returns null.
   */
  public Entry delete(Transaction transaction, Object key, Object value) throws
      DatabaseException {
    Entry e = findEntry(getRoot(), key, value);
    if (e == null) {
       String str = "";
      try {
        str = DebugUtils.arrayToString(key);
      }
      catch (Exception ex) {
       str = "" + key;
      }
      resetMarks();
       throw new DatabaseException("DSE2008",new Object[]{str,value});
    }
    deleteEntry(transaction, e, key, value);
    return null;
  }

  /**
   * True when both children next to e1 (the child of the entry before it and e1's own child) are
   * absent or empty, so removing e1 drops no subtree.
   */
  private boolean canCollapse(Entry e1) throws DatabaseException {
    Node node1;
    node1 = getChild(e1.getNode().getEntry(e1.getPosition() -
                    1));

    Node node2 = getChild(e1);
       return ( node1==null|| node1.count == 1) &&
        (node2==null|| node2.count == 1);
  }

  /**
   * Works on e1, a copy of the entry's place. While that place has non-empty children, it is
   * overwritten by a neighbour from getRightSibling, or from getLeftSibling if there is none, and
   * the loop moves to the neighbour's old slot. Once a slot has empty children on both sides, it
   * is removed from its node.
   */
  public Entry deleteEntry(Transaction transaction, Entry e, Object key, Object
                           value) throws DatabaseException {
    boolean left = false;
    Entry e1 = newEntry(transaction,null,null,null,null);
    copyEntry(transaction, e, e1);
    e.deleted=true;
    for (; ; ) {
      //both neighbouring children are empty, so the entry can simply be removed
      if (canCollapse(e1)) {
        int pos=e1.getPosition();
        e1.getNode().remove(transaction,pos);
        break;
      }

      Entry right = e1.getRightSibling(left); //sibling
      if (right != null) {
        if (right.getKey() != null) {
          Node pn = e1.getNode();
          int pos = e1.getPosition();
          Entry tmp = newEntry(transaction, null, null, null, null);
          // tmp keeps the neighbour's old node and slot, which become the next place to clear once
          // the neighbour has been copied up.
          copyEntry(transaction, right, tmp); //but shift
          pn.setEntry(transaction, right, pos, false, true);
          // The neighbour takes over e1's child so the subtree after the removed key stays
          // attached.
          right.setChild(transaction, e1.getChild());
          pn.setEntry(transaction, right, e1.getPosition(), false, true);
          tmp.getNode().setEntry(transaction, tmp, tmp.getPosition(), false, true);
          tmp.getNode().setEntry(transaction, tmp, tmp.getPosition(), false, true);
          if (right.getNode().hashCode() == tmp.getNode().hashCode()) {}
          e1 = tmp;
        }
      }
      else {
        right = e1.getLeftSibling(left);
        // With no sibling on either side, the node's count drops by one, slot 1 is rewritten and
        // the loop ends.
        if(right==null){
          Thread.dumpStack();
          Node pn=e1.getNode();
          pn.count--;
          pn.setEntry(transaction,pn.getEntry(1),1,false,true);
          break;
        }
        if (right.getKey() != null) {
          Node pn = e1.getNode();
          Entry tmp = newEntry(transaction, null, null, null, null);
          copyEntry(transaction, right, tmp); //but shift
          pn.setEntry(transaction, right, e1.getPosition(), false, true);
          right.setChild(transaction, e1.getChild());
          tmp.getNode().setEntry(transaction, tmp, tmp.getPosition(), false, true);
          if (right.getNode() == tmp.getNode()) {}
          e1 = tmp;
        }
      }
      left=false;
    }
    e.deleted=true;
    size--;
    return null;
  }

  private void copyEntry(Transaction transaction, Entry from, Entry to) throws DatabaseException {
    to.setNode(from.getNode());
    to.setChild(transaction,from.getChild());
    to.setPosition(from.getPosition());
    to.setKey(from.getKey());
    to.setValue( from.getValue());
  }

  /**
   * Recursive, and an empty or missing node gives null. On a hit in this node it scans left and
   * then right over equal keys for a matching entry; if none matches, searchRange tries the
   * children around that run. On a miss, search returns -(insertion point + 1), for example -3 for
   * point 2, so pos++ and Math.abs give 2 and the descent goes to the child of entry 1.
   */
  public Entry findEntry(Node parent, Object key, Object value) throws
      DatabaseException {
    if (parent == null|| parent.count==1) {
      return null;
    }
    int pos = parent.search(key);
    if(pos>=0){
       int start=pos;
       int lastfound=pos;
       int firstfound=pos;
      // The left scan stops at slot 1 because slot 0 holds no searchable key.
      while(pos>=1 && comparator.compare(key, parent.getEntry(pos).getKey())==0){
        firstfound = pos;
        // The stored value is compared with equals against the value passed in.
        if(!unique || (parent.getEntry(pos).getValue().equals(value))) return parent.getEntry(pos);
          pos--;
      }
      pos=start+1;
      while(pos<parent.count&& comparator.compare(key, parent.getEntry(pos).getKey())==0){
        lastfound = pos;
        if(!unique || (parent.getEntry(pos).getValue().equals(value)))return  parent.getEntry(pos);
          pos++;
      }
      return searchRange(parent,firstfound,lastfound, key,value);
    }

    pos++;
    return findEntry(getChild(parent.getEntry(Math.abs(pos)-1)),key,value);
  }

 /**
  * Equal keys can also sit in the children beside the run, so this tries the child of each entry
  * from firstfound-1 through lastfound and stops at the first match.
  */
 private Entry searchRange(Node parent, int firstfound, int lastfound,Object key,Object value) throws DatabaseException{
    Entry ent =null;
    for(int i=firstfound-1;ent==null &&i<=lastfound;i++){
        ent=findEntry(getChild(parent.getEntry(i)),key,value);
    }
    return ent;
  }
     protected Node getChild(Entry e) throws DatabaseException {
     if(e==null) return null;
     return e.getChild();
  }

  /**
   * Goes down from the root to the node that should receive key, stopping at an empty node or at
   * the last node whose chosen child is null; value is not read.
   */
  private Node findLeaf(Object key, Object value) throws DatabaseException {
    int pos;
    Node node = getRoot();
    Node last=null;

    for(;;) {
      if(node.count<2) return node;
      last = node;
      pos = node.search(key);
      if (!unique && pos >= 0) {
        throw new DatabaseException("DSE2009", null);
      }
      // A miss gives -(point+1): for example -4 becomes -3 and then 3, so the descent takes the
      // child of entry 2.
      if (pos < 0) {
        pos++;
        pos = Math.abs(pos);
      }
      node = getChild(node.getEntry(pos-1));
      if(node==null) return last;
    }
  }

  /**
   * Returns at once for an empty tree; otherwise it zeroes visited and clearMarks walks every
   * subtree from the root.
   */
  public void resetMarks() throws DatabaseException {
    if (getRoot() == null || root.count==1) return;
        visited = 0;
    clearMarks(getRoot(), 0);
  }

  int visited = 0;
  /**
   * Depth-first over the child of each non-null entry, stopping at missing or empty nodes; lev is
   * passed down unchanged.
   */
  private void clearMarks(Node node, int lev) throws DatabaseException {
     if (node == null)
      return;
    if (node.count == 1)
      return;
    Entry[] e = node.entries;
    for (int i = 0; i < node.count; i++) {
      if (e[i] != null) {
        clearMarks( getChild(node.getEntry(i)), lev);
      }
    }
  }


  /**
   * key must be an Entry; toEntry checks it again, and the value of the result is returned.
   */
  public Object get(Object key) throws DatabaseException {
    if (key == null)
      return null;

    Entry e = null;
    e = toEntry(key);

    return e == null ? null: e.getValue();
  }

  /**
   * Follows slot 0's child down to a missing or empty node, then returns slot 1 of the last
   * non-empty node, which is the smallest key; null for an empty tree.
   */
  public synchronized Object first() throws DatabaseException {
    Node n = getRoot();
    Node n1=null;
    while (n != null && n.count>1) {
      n1=n;
      n = getChild(n.getEntry( 0));
    }
    return n1!=null ? n1.getEntry(1): null;
  }

  /**
   * Follows the last slot's child down and returns that node's last slot, the largest key; null
   * for an empty tree.
   */
  public synchronized Object last() throws DatabaseException {
    Node n = getRoot();
    Node n1=null;
    while (n != null && n.count>1) {
      n1 = n;
      n = getChild(n.getEntry(n.count-1));
    }
    return n1!=null ? n1.getEntry(  n1.count-1): null;
  }

  // returns the given entry if it still matches its slot, else looks it up again by key and value
  private Entry toEntry(Object key) throws DatabaseException {
    // A non-Entry argument fails with ClassCastException.
    Entry e = (Entry) key;
    Entry stored = e.getNode().getEntry(e.getPosition());
    if (comparator.compare(e.getKey(), stored.getKey()) == 0) {
      Object value = e.getValue();
      Object storedValue = stored.getValue();
      // The identity check comes first, so two null values pass without calling equals.
      if (value == storedValue || value.equals(storedValue)) {
        return e;
      }
    }
    // The lookup uses the key and value carried by e, not those now stored at the slot.
    Entry found = findEntry(getRoot(), e.getKey(), e.getValue());
    if (found == null) {
      throw new IllegalArgumentException("Key Passed Is Not Present");
    }
    return found;
  }

  /**
   * Walks the entry chain from first() forward, or from last() backward, until next or previous
   * gives null.
   */
  public void traverse(boolean ascending) throws DatabaseException {
    Entry ent = (Entry) (ascending ? first() : last());
    int i = 1;
    while (ent != null) {
      i++;
      ent = ascending ? ent.next() : ent.previous();
    }
  }

  /**
   * Walks the chain just as traverse does.
   */
  public void traverseWith(SerializedRecordFormat SerializedRecordFormat,
                                        boolean ascending) throws
      DatabaseException {
    Entry ent = (Entry) (ascending ? first() : last());
    int i = 1;
    while (ent != null) {
      i++;
      ent = ascending ? ent.next() : ent.previous();
    }
  }

  /**
   * The root's level equals the tree height, because leaves start at level 1 and each new root is
   * one level higher.
   */
  public int getRootCount() throws DatabaseException {
    return root.getLevel();
  }

  public Comparator getComparator() {
    return comparator;
  }

  /**
   * searchKeys in ascending mode keeps moving left on ties, and each hit is followed by the child
   * before it, so the last result kept is the leftmost entry that meets the conditions. With null
   * conditions this is the tree's first entry; it returns null when nothing matches.
   */
  public Object findLastMatch(Condition[] key) throws DatabaseException {
    Node node = (root == null) ? getRoot() : root;
    Entry result = null;
    Node prev = null;
    int pos = 0;
    KeyRow prev2Row = new KeyRow(accessor);
    do {
      prev = node;
       if (node == null ||node.count < 2) {
        break;
      }
      int f = 1; //First Element
      int l = node.count - 1; //Last Element Of A Node
      pos = searchKeys(node, key, prev2Row, f, l, true);
      if (pos >= 0) {
        result=node.getEntry(pos);
        node = getChild(node.getEntry(pos - 1));
      }
      else {
        // A miss goes into the child before the insertion point, as findEntry does.
        node = getChild(node.getEntry(Math.abs(pos+1) - 1));
      }
    }
    while (true);
    return (Object) result;
  }

  /**
   * Mirror of findLastMatch: descending mode keeps moving right on ties and each hit is followed
   * by its own child, so it ends on the rightmost matching entry, or on the last entry when the
   * conditions are null.
   */
  public Object findFirstMatch(Condition[] key) throws DatabaseException {
    Node node = (root == null) ? getRoot() : root;
    KeyRow prev2Row = new KeyRow(accessor);
    int pos = 0;
    Entry result = null;
    Node prev = null;
    do {
      prev = node;
       if (node == null || node.count < 2) {
        break;
      }
      int f = 1; //First Element
      int l = node.count - 1; //Last Element Of A Node
      pos = searchKeys(node, key, prev2Row, f, l, false);
      if (pos >= 0) {
        result = node.getEntry(pos);
        node = getChild(node.getEntry(pos));
      }
      else {
        node = getChild(node.getEntry(Math.abs(pos+1) - 1));
      }
    }
    while (true);

    return (Object) result;
  }

  /**
   * Binary search over slots low to high, loading each key into prev2Row and comparing the
   * conditions against it. The leading non-null conditions set the direction; on a tie the rest
   * must also give 0 for the slot to be recorded, and the search goes on left when ascending or
   * right otherwise. With nothing recorded it returns -(low+1), so low 2 gives -3.
   */
  private int searchKeys(Node node, Condition[] key, Row prev2Row, int low,
                         int high, boolean ascending) throws DatabaseException {
    if (key == null) {
      // Null conditions match everything, so the first or last key slot is returned without
      // comparing.
      return ascending ? low : high;
    }
    boolean fdups = true;
    int result = -1;
    int balance, mid;
    int countt = 0;
    // number of leading conditions that are set
    for(int i = 0; i < key.length; ++i){
        if(key[i] == null) break;
        ++countt;
    }
    while (low <= high) {
      mid = (low + high) / 2;
      Object key2 = node.getEntry( mid).getKey(); //get object
        try {
            ((KeyRow) prev2Row).setValues(key2);
        }
        catch (DatabaseException ex) {
            throw ex;
        }
      // The hash code of each condition's evaluation is used as a signed comparison result.
      balance = compareUpTo(key, prev2Row, countt);
      if (balance > 0)
        low = mid + 1;
      else if (balance < 0)
        high = mid - 1;

      else {
        if (compareFrom(key, prev2Row, countt) == 0) {
          if (fdups) {
            result = mid;
          }
        }
        if (ascending)
          high = mid - 1;
        else
          low = mid + 1;
      }
    }
    if (result == -1) {
      result = -(low + 1);
    }
    return result;
  }

  /**
   * Unwraps a one-element key for single-column indexes, then descends with binarySearch; each hit
   * is recorded and followed by the child before it, giving the leftmost entry equal to key, or
   * null.
   */
  public Object lookup(Object key) throws DatabaseException {
    String[] s = getColumnNames();
    if (s != null && s.length == 1 && key instanceof Object[]) {
      key = ( (Object[]) key)[0];
    }
    Node node = (root == null) ? getRoot() : root;
    Entry result = null;
    Node prev = null;
    int pos = 0;
        do {
      prev = node;
             if (node == null || node.count < 2) {
        break;
      }
      int f = 1; //First Element
      int l = node.count - 1; //Last Element Of A Node
             pos = binarySearch(node, key, f, l, true);
             if(CachedTable.debugMode) {}
      if (pos >= 0) {
        result = node.getEntry(pos);
        node = getChild(node.getEntry(pos- 1));
      }
      else {
        node = getChild(node.getEntry(Math.abs(pos + 1) - 1));
      }
    }
    while (true);
    if(CachedTable.debugMode && result==null)resetMarks();
    return (Object) result;
  }

  /**
   * With fdups true a tie is recorded and the search goes on left, giving the leftmost equal slot.
   * With fdups false nothing is recorded and the search goes on right, so the result is always
   * negative: -(low+1), with low just past the last equal key.
   */
  private int binarySearch(Node node, Object key, int low, int high,
                           boolean fdups) throws DatabaseException {
    int result = -1;
    int balance, mid;
    int countt = 0;
    while (low <= high) {
      mid = (low + high) / 2;
      Object key2 = node.getEntry(mid).getKey(); //get object
      try{
     balance = comparator.compare(key, key2);
      }
      catch(ClassCastException cce){
        throw cce;
      }
      if (balance > 0)
        low = mid + 1;
      else if (balance < 0)
        high = mid - 1;

      else {
        if (comparator.compare(key, key2) == 0) {
          if (fdups) {
            result = mid;
          }
        }
        if (fdups)
          high = mid - 1;
        else
          low = mid + 1;
      }
    }
    if (result == -1) {
      result = -(low + 1);
    }
    return result;
  }

    /**
     * Scans forward from the entry after key, or from first() when key is null, and returns the
     * first entry whose comparator result against e is exactly 0 or 1. The scan takes time linear
     * in the number of entries passed.
     */
    public Object ceilingEntry(Object key,Object e) throws DatabaseException{
        if (getColumnNames() != null && getColumnNames().length == 1 && e instanceof Object[]) {
            e = ( (Object[]) e)[0];
        }
        Entry entry=(Entry)key;
        entry = entry ==null ? (Entry)first() : entry.next();
        while(entry!=null){
            int comparison = comparator.compare(entry.getKey(),e);
            if(comparison==0 || comparison==1) return entry;
          entry = entry.next();
        }
        return null;
    }
    /**
     * Scans backward from the entry before e, or from last(), accepting comparator results of
     * exactly 0 or -1.
     */
    public Object floorEntry(Object e,Object entry)throws DatabaseException{
        if (getColumnNames() != null && getColumnNames().length == 1 && entry instanceof Object[]) {
            entry = ( (Object[]) entry)[0];
        }
        Entry ee=(Entry)e;
        ee = ee ==null ? (Entry)last() : ee.previous();
        while(ee != null){
            int comparison = comparator.compare(ee.getKey(),entry);
            if(comparison==0 || (comparison==-1)) return ee;
          ee = ee.previous();
        }
        return null;
    }
  // compares the conditions after the first countt ones
private int compareFrom(Condition[] key1,Row key2, int countt) throws DatabaseException{
    int h=0, i = countt;
    int count = key1.length;
    int val = 0;
    while (h == 0 && i < count) {
      val = key1[i] == null ? 0 : key1[i].evaluate(key2).hashCode();
      if(ascending==null || ascending[i]){
         h = val;
      }
      else h = -val;
      ++i;
    }
    return h;
  }

    /**
     * Conditions 0 to countt-1 must be non-null; the first non-zero result decides, negated for a
     * descending column.
     */
    private int compareUpTo(Condition[] key1,Row key2, int countt) throws DatabaseException{
    int h=0, i = 0;
    while (h == 0 && i < countt) {
      int val = key1[i].evaluate(key2).hashCode();
      if(ascending==null || ascending[i]){
        h = val;
      }
      else h = -val;
      ++i;
    }
    return h;
  }

  /**
   * Descends like lookup, but after a hit it goes into the hit's own child. If there was no hit,
   * it returns a neighbour of the last miss: with lastElementIfNotFound true, the entry after slot
   * pos-1; otherwise slot pos-1 when pos is past the node's last key, or else the entry before
   * slot pos. Since binarySearch records ties only for a true flag, a false flag always ends here.
   * For example, keys in slots 1 to 3 with insertion point 4 give slot 3.
   */
  public Entry search(Object val,boolean lastElementIfNotFound) throws DatabaseException {
      String[] s = getColumnNames();
      if (s!=null && s.length == 1 && val instanceof Object[]) {
          val = ( (Object[]) val)[0];
      }

      Entry result = null;
      Node prev = null;
      int pos = 0;
      Node walkthru;
      walkthru = (root == null) ? getRoot() : root;
      while (walkthru != null && walkthru.count >= 2) {
             pos = binarySearch(walkthru, val, 1, walkthru.count - 1, lastElementIfNotFound);
          if (pos >= 0) {
              result = walkthru.getEntry(pos);
              walkthru = getChild(walkthru.getEntry(pos));
          }
          else {
                   prev = walkthru;
              pos = Math.abs(pos+1);
              walkthru = getChild(walkthru.getEntry(pos - 1));
          }
      }
      if(result==null && prev!=null)result = lastElementIfNotFound ? prev.getEntry(pos-1).next():pos == prev.count ? prev.getEntry(pos-1) : prev.getEntry(pos).previous();
      return result;

    }

  /**
   * Inserts with no transaction and returns the entry that holds the new key.
   */
  public Entry getEntry(Object k, Object v) throws DatabaseException {
    return insert(null, k, v);
  }

  public void put(Object key, Object newKey, Object value, Object newValue) throws DatabaseException {
    replace(null, key, newKey, value, newValue);
  }

  /**
   * delete always returns null, so this method does as well.
   */
  public Entry remove(Object key, Object value) throws DatabaseException {
    return delete(null, key, value);
  }

  // inserts and then removes a run of integer keys
  public static void selfTest(String[] args) {
    try {
    BTree root = null;
     int j = 10000;
     int i = 1;
    // Order 3, the smallest accepted, causes frequent splits across 10000 ascending keys.
    root = new BTree(3, new KeyComparator(true));
    int looper = j;

    for (i = 1; i <= looper; i++) {
      root.getEntry(new Integer(i),new Integer(i));
    }
    root.traverse(true);

    for (i = 1; i <= looper; i++) {
            if (i % 100 == 0) {
            }
        root.remove(new Integer(i),new Integer(i));
    }
    root.traverse(true);
    return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * Scans forward from the entry after key, or from first(), and returns the next entry whose
     * key compares equal to e.
     */
    public Object findEqual(Object key,Object e) throws DatabaseException{
        if (getColumnNames() != null && getColumnNames().length == 1 && e instanceof Object[]) {
            e = ( (Object[]) e)[0];
        }
        Entry entry=(Entry)key;
        entry = entry ==null ? (Entry)first() : entry.next();
        while(entry!=null){
            int comparison = comparator.compare(entry.getKey(),e);
            if(comparison==0 ) return entry;
          entry = entry.next();
        }
        return null;
    }

  public int getSize() {
    return size;
  }

  // The names RowCursor and TableDirectory call, for the members above.

  public Entry locate(Object key, boolean lastElementIfNotFound) throws DatabaseException {
    return search(key, lastElementIfNotFound);
  }

  public Object find(Object key) throws DatabaseException {
    return lookup(key);
  }

  public Object lookup(Transaction transaction, Object key) throws DatabaseException {
    return lookup(key);
  }

  public ColumnDef getIndexInfo() throws DatabaseException {
    return getDescriptor();
  }

  public ColumnDef getKeyInfo() throws DatabaseException {
    return getDescriptor();
  }

  public Object seekNext(Object entry, Object key) throws DatabaseException {
    return ceilingEntry(entry, key);
  }

  public Object seekPrevious(Object entry, Object key) throws DatabaseException {
    return floorEntry(entry, key);
  }

  public Object searchAll(Condition[] conditions) throws DatabaseException {
    return findLastMatch(conditions);
  }

  public Object searchAny(Condition[] conditions) throws DatabaseException {
    return findFirstMatch(conditions);
  }

  public void update(Transaction transaction, Object oldkey, Object newkey, Object oldval,
                     Object newval) throws DatabaseException {
    replace(transaction, oldkey, newkey, oldval, newval);
  }

  public void clear() throws DatabaseException {
    resetMarks();
  }
}
