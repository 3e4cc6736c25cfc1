/*
 * Drives a BTree first with Integer keys under a KeyComparator, then with byte-array keys that
 * RowLayout encodes, CompositeComparator compares column by column and ValueExtractor reads back
 * for condition searches. index() builds the descriptor, keys() walks the entry links from either
 * end, and evens() computes the expected key lists. column() and equalTo() supply the
 * ColumnReference and Condition objects that the condition searches evaluate against each key.
 * Each test builds its own trees, so no state carries between tests, and failures are checked
 * through the DatabaseException error code.
 */
package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.btree.CompositeComparator;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.datasystem.storage.RowLayout;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Condition;
import com.daldalix.daffodildb.server.variable.Row;
import com.daldalix.daffodildb.utils.comparators.ComparatorFactory;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

public class BTreeTest {

  /**
   * Each column becomes the triple {name, TRUE, position}, with positions following argument
   * order, so index("A", "B") gives {"A", TRUE, 0} and {"B", TRUE, 1}.
   */
  static ColumnDef index(String... names) {
    Object[][] cols = new Object[names.length][];
    for (int i = 0; i < names.length; i++)
      cols[i] = new Object[] {names[i], Boolean.TRUE, new Integer(i)};
    return new IndexInformation(null, "idx", null, 0, 0L, 0, 0, true, cols);
  }

  /**
   * Follows next() from first() or previous() from last() until null, so comparing both walks
   * shows the forward and backward links agree.
   */
  static List<Object> keys(BTree t, boolean forward) throws DatabaseException {
    List<Object> keys = new ArrayList<Object>();
    for (Entry e = (Entry) (forward ? t.first() : t.last()); e != null;
         e = forward ? e.next() : e.previous())
      keys.add(e.getKey());
    return keys;
  }

  /**
   * Steps by two from `from` up to `to` inclusive, skipping listed values: evens(2, 8, [4]) gives
   * [2, 6, 8].
   */
  static List<Object> evens(int from, int to, List<Integer> except) {
    List<Object> l = new ArrayList<Object>();
    for (int i = from; i <= to; i += 2)
      if (!except.contains(i)) l.add(new Integer(i));
    return l;
  }

  /** Insert, lookup, nearest search, ceiling and floor, walks both ways, delete. */
  @Test
  public void treeKeepsKeysInOrderThroughInsertsAndDeletes() throws Exception {
    BTree t = new BTree(3, new KeyComparator(true));
    t.setDescriptor(index("k"));
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 1; i <= 300; i++) order.add(i * 2);
    // The fixed seed makes the insertion order scrambled but the same on every run.
    Collections.shuffle(order, new Random(7));
    for (Integer k : order) t.insert(null, k, "v" + k);

    assertEquals(300, t.getSize());
    List<Object> all = evens(2, 600, new ArrayList<Integer>());
    assertEquals(all, keys(t, true));
    List<Object> back = keys(t, false);
    Collections.reverse(back);
    assertEquals(all, back);
    // The result is not checked; the call only has to complete without throwing.
    t.traverse(true);

    Entry e50 = (Entry) t.lookup(new Integer(50));
    assertEquals("v50", e50.getValue());
    assertEquals("v50", t.get(e50));
    assertSame(e50, t.find(new Object[] {new Integer(50)}));
    // Only even keys exist, so 51 has no exact entry, while the nearest searches below land on 52
    // above it or 50 below it.
    assertNull(t.lookup(new Integer(51)));
    assertEquals(52, t.search(new Integer(51), true).getKey());
    assertEquals(50, t.locate(new Integer(51), false).getKey());
    assertEquals(50, t.search(new Integer(50), false).getKey());
    // From the entry for 50, ceilingEntry gives the next larger key and floorEntry the next
    // smaller one, so 50 itself is skipped.
    assertEquals(52, ((Entry) t.ceilingEntry(e50, new Integer(50))).getKey());
    // With no starting entry, seekNext from 1 reaches the smallest key, 2, and seekPrevious from
    // 601 reaches the largest, 600.
    assertEquals(2, ((Entry) t.seekNext(null, new Integer(1))).getKey());
    assertEquals(48, ((Entry) t.floorEntry(e50, new Integer(50))).getKey());
    assertEquals(600, ((Entry) t.seekPrevious(null, new Integer(601))).getKey());

    // Removes the first 150 keys in shuffled order, so the removals are scattered across the tree
    // rather than taken from one end.
    List<Integer> gone = new ArrayList<Integer>(order.subList(0, 150));
    for (Integer k : gone) t.remove(k, "v" + k);
    assertEquals(150, t.getSize());
    assertEquals(evens(2, 600, gone), keys(t, true));
    t.put(order.get(200), new Integer(1), "v" + order.get(200), "one");
    // Every remaining key is at least 2, so 1 becomes the first key.
    assertEquals(1, ((Entry) t.first()).getKey());
    try {
      // This key was removed above, so removing it again must fail.
      t.remove(gone.get(0), "v" + gone.get(0));
      fail();
    } catch (DatabaseException ex) {
      assertEquals("DSE2008", ex.getErrorCode());
    }
  }

  /** A cursor's entry that was deleted cannot step on; next() reports it so the caller re-seeks. */
  @Test
  public void deletedEntryReportsInsteadOfSteppingFromAWrongSlot() throws Exception {
    BTree t = new BTree(3, new KeyComparator(true));
    // getEntry is what fills this tree with keys 1 to 9.
    for (int i = 1; i <= 9; i++) t.getEntry(new Integer(i), "v" + i);
    Entry e = (Entry) t.first();
    t.remove(e.getKey(), e.getValue());
    try {
      // The entry's key has already been removed, so stepping from it throws the same DSE2008 code
      // that removing a missing key gives.
      e.next();
      fail();
    } catch (DatabaseException ex) {
      assertEquals("DSE2008", ex.getErrorCode());
    }
  }

  /** Among equal keys a split's separator stays beside its halves, and a delete's gap never climbs. */
  @Test(timeout = 2000)
  public void equalKeysAndDeletesKeepEveryEntryReachable() throws Exception {
    // The timeout fails the test if a walk keeps circling instead of reaching null.
    BTree t = new BTree(3, new KeyComparator(true));
    // Six entries share key 1, so only the values 0 to 5 tell them apart, and the backward walk
    // must still reach all six.
    for (int i = 0; i < 6; i++) t.insert(null, 1, i);
    assertEquals(6, keys(t, false).size());
    BTree u = new BTree(3, new KeyComparator(true));
    // Descending insertion followed by these removals must leave 1, 2, 3, 4 and 7, still linked in
    // order.
    for (int k = 10; k >= 1; k--) u.insert(null, k, k);
    for (int k : new int[] {10, 8, 9, 6, 5}) u.remove(k, k);
    assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 7), keys(u, true));
  }

  static ColumnReference column(final String name, final int index) {
    return new ColumnReference() {
      // Starts at the given position; getColumnIndex throws DSE565 only if a negative value is
      // stored.
      int resolved = index;
      public String getColumnName() { return name; }
      public int getColumnIndex() throws DatabaseException {
        if (resolved < 0) throw new DatabaseException("DSE565", null);
        return resolved;
      }
      public void setColumnIndex(int i) { resolved = i; }
    };
  }

  // the comparison of a wanted value with the row's value, read back through hashCode
  static Condition equalTo(final ColumnReference ref, final int wanted) {
    return new Condition() {
      public Object evaluate(Row row) throws DatabaseException {
        // Positive when the row's value is below wanted, e.g. wanted 5 against 3 gives 1; the row
        // value must be an Integer for the cast to work.
        return new Integer(Integer.compare(wanted, (Integer) row.getValue(ref)));
      }
    };
  }

  /** Condition search over encoded two-column keys gives the leftmost and rightmost match. */
  @Test
  public void conditionSearchFindsBothEndsOfTheMatchingRun() throws Exception {
    RowLayout layout = new RowLayout(new String[] {"A", "B"}, new int[] {4, 4},
                                     new int[] {Datatype.INTEGER, Datatype.INTEGER});
    Comparator ints = ComparatorFactory.comparatorFor(Datatype.INTEGER, false);
    BTree t = new BTree(4, new CompositeComparator(new boolean[] {true, true},
                                                   new Comparator[] {ints, ints}),
                        new ValueExtractor(new String[] {"A", "B"},
                                           new int[][] {{0, 0}, {1, 1}}, layout));
    t.setDescriptor(index("A", "B"));
    // Inserts all 30 (a, b) pairs with a from 1 to 10 and b from 1 to 3, in descending order.
    for (int b = 3; b >= 1; b--)
      for (int a = 10; a >= 1; a--)
        t.insert(null, layout.encodeValues(new Object[] {a, b}), null);

    Condition[] a5 = {equalTo(column("A", 0), 5)};
    // Three keys have A = 5, so searchAll gives the lowest, (5, 1), and searchAny the highest, (5,
    // 3).
    assertArrayEquals(new Object[] {5, 1},
        (Object[]) layout.decodeRecord((byte[][]) ((Entry) t.searchAll(a5)).getKey()));
    assertArrayEquals(new Object[] {5, 3},
        (Object[]) layout.decodeRecord((byte[][]) ((Entry) t.searchAny(a5)).getKey()));
    // 11 is above every stored A, so there is no match.
    assertNull(t.findLastMatch(new Condition[] {equalTo(column("A", 0), 11)}));
    // both columns conditioned: the one matching key
    Condition[] a5b2 = {equalTo(column("A", 0), 5), equalTo(column("B", 1), 2)};
    assertArrayEquals(new Object[] {5, 2},
        (Object[]) layout.decodeRecord((byte[][]) ((Entry) t.findFirstMatch(a5b2)).getKey()));
    assertEquals(30, t.getSize());
  }

  /** A key whose bytes can't be decoded is reported as a DatabaseException, not by ending the program. */
  @Test
  public void undecodableKeyIsReported() throws Exception {
    RowLayout layout = new RowLayout(new String[] {"A"}, new int[] {4}, new int[] {Datatype.INTEGER});
    BTree t = new BTree(4, new CompositeComparator(new boolean[] {true},
        new Comparator[] {ComparatorFactory.comparatorFor(Datatype.INTEGER, false)}),
        new ValueExtractor(new String[] {"A"}, new int[][] {{0, 0}}, layout));
    t.setDescriptor(index("A"));
    // Two bytes are stored where the layout gives column A four, so decoding during the search
    // fails with DSE1167.
    t.insert(null, new byte[][] {{1, 2}}, null);
    try {
      t.searchAll(new Condition[] {equalTo(column("A", 0), 5)});
      fail();
    } catch (DatabaseException e) {
      assertEquals("DSE1167", e.getErrorCode());
    }
  }
}
