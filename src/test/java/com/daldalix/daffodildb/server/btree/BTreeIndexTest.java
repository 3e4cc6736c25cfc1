/*
 * Tests a B-tree index with 4-byte integer keys compared by BitSignComparator and integer values
 * written by INT_VALUE. The tree lives either in a TableStore file, which open formats or reopens,
 * or in a standalone FixedBtreeCluster. BTreeIndex.create returns a header number; index()
 * rebuilds the tree from it after a reopen, and ClusterCounter on that header gives the root
 * cluster. walk reads entries through the iterator in either direction as "key=value" strings.
 * Lower-level tests write LeafNode entries and cluster records directly and read them back.
 */
package com.daldalix.daffodildb.server.btree;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.comparator.BitSignComparator;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.btree2.ClusterCounter;
import com.daldalix.daffodildb.server.btree2.ColumnMetadata;
import com.daldalix.daffodildb.server.btree2.FixedBtreeCluster;
import com.daldalix.daffodildb.server.btree2.LeafEntry;
import com.daldalix.daffodildb.server.btree2.LeafNode;
import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.daffodildb.server.cache.ColumnSet;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.ClusterStore;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;

/**
 * A B-tree index (BTreeIndex over LeafNode / FixedBtreeCluster pages, root kept
 * by ClusterCounter, walked by KeyIterator) with the faults mended in its page classes.
 */
public class BTreeIndexTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Opens (and on first use formats) dir/db.ddb with 2048-byte pages. */
  public static TableStore open(File dir) throws Exception {
    // Tests reuse a folder by name, so a second open finds the file the first one wrote.
    File file = new File(dir, "db.ddb");
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    ClusterFormat format = ClusterFormatFactory.getFormat(raf);
    // Only an empty, new file gets a page size; a reopened file keeps the one stored in it.
    if (raf.length() == 0)
      format.setPageSize(2048);
    PagedFile pf = format.openPagedFile(raf, 1 << 20, file.getPath(), 10, false, null, 2048);
    return new TableStore(pf, "db", format, dir.getPath(), false);
  }

  /** A B-tree cluster outside any store. */
  static FixedBtreeCluster cluster() throws DatabaseException {
    ClusterFormat format = new ClusterFormat(3.3f, 512);
    // The cluster is initialized before it is returned, so callers can insert records at once.
    FixedBtreeCluster cluster = new FixedBtreeCluster(new ClusterId(1, true), format.getCacheConfig(), format);
    cluster.initialize();
    return cluster;
  }

  /**
   * Values are stored as fixed 4-byte ints; getLength tells the index each value's size.
   */
  static final ValueSerializer INT_VALUE = new ValueSerializer() {
    public byte[] serialize(Object value) { return ByteCodec.encodeIntValue(((Integer) value).intValue()); }
    public Object deserialize(byte[] bytes) { return new Integer(ByteCodec.decodeIntAt(bytes, 0)); }
    public int getLength() { return 4; }
  };

  /**
   * A single INTEGER key column "ID" of size 4; the anonymous definition answers only the four
   * calls it overrides.
   */
  static ColumnMetadata intKey() throws DatabaseException {
    ColumnDefinition column = new ColumnDefinition() {
      public String getColumnName() { return "ID"; }
      public void initialize(ExecutionRequest request) {}
      public int getDataType() { return Datatype.INTEGER; }
      public int getSize() { return 4; }
    };
    return new ColumnMetadata(new ColumnDefinition[] {column}, null);
  }

  /**
   * key and keyOf are inverses: an int is encoded into a DataValue and read back from offset 0.
   */
  static DataValue key(int k) {
    return new DataValue(ByteCodec.encodeIntValue(k));
  }

  static int keyOf(Object key) {
    return ByteCodec.decodeIntAt(((DataValue) key).getBytes(), 0);
  }

  /**
   * Each call builds a new BTreeIndex over the same header, so a reopened store reaches the
   * committed tree.
   */
  static BTreeIndex index(ClusterStore store, int header) throws DatabaseException {
    return new BTreeIndex(store, header, intKey(), INT_VALUE, new BitSignComparator(), new int[] {0});
  }


  /** Keys in iterator order, each with its value: forward or backward. */
  static List<String> walk(BTreeIndex index, boolean forward) throws DatabaseException {
    AbstractIterator it = index.createIterator();
    List<String> seen = new ArrayList<String>();
    // moveNext and movePrevious return false once past the last entry, which ends the loop.
    while (forward ? it.moveNext() : it.movePrevious())
      seen.add(keyOf(it.getCurrentKey()) + "=" + it.getCurrentKeyValue());
    // After running off the end the iterator must report no valid position.
    assertNull(it.getValidPosition());
    return seen;
  }

  /** Through a TableStore: the tree is written with a commit and read after reopening. */
  @Test
  public void insertFindIterateBothWaysAndDelete() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir);
    TransactionContext tx = store.newRow();
    // The empty tree is written within tx; the returned header is all that is needed to find it
    // again.
    int header = BTreeIndex.create(tx, store, intKey(), INT_VALUE);
    BTreeIndex index = index(store, header);
    List<Integer> keys = new ArrayList<Integer>();
    // 12000 keys from -6000 to 5999, so negative keys are ordered against positive ones.
    for (int k = -6000; k < 6000; k++)
      keys.add(k);
    // A fixed seed makes the shuffled insert order the same on every run.
    Collections.shuffle(keys, new Random(7));
    for (int k : keys)
      index.insert(tx, key(k), new Integer(k * 10));
    tx.commit();
    store.close();

    // Reading after close and reopen proves the tree was written to disk, not only cached.
    store = open(dir);
    index = index(store, header);
    assertTrue("the tree has three levels", ((FixedBtreeCluster) store.getCluster(
        new ClusterId(new ClusterCounter(header, store).getCount(), true))).getLevel() == 2);

    assertEquals(new Integer(4560), ((TreeNode) index.find(key(456))).getValue());
    // 6000 is one past the largest key, so no entry matches.
    assertNull(index.find(key(6000)));
    List<String> expected = new ArrayList<String>();
    for (int k = -6000; k < 6000; k++)
      expected.add(k + "=" + k * 10);
    assertEquals(expected, walk(index, true));
    Collections.reverse(expected);
    assertEquals(expected, walk(index, false));

    tx = store.newRow();
    // 8000 keys not divisible by 3 are deleted, each returning its entry; 4000 remain.
    for (int k : keys)
      if (k % 3 != 0)
        assertNotNull(index.delete(tx, key(k), new Integer(k * 10)));
    // Key 1 was removed above, so a second delete finds nothing and returns null.
    assertNull(index.delete(tx, key(1), new Integer(10)));
    assertNull(index.find(key(1)));
    expected.clear();
    for (int k = -6000; k < 6000; k += 3)
      expected.add(k + "=" + k * 10);
    assertEquals(expected, walk(index, true));

    for (int k = -6000; k < 6000; k += 3)
      index.delete(tx, key(k), new Integer(k * 10));
    assertEquals(0, walk(index, false).size());
    // the emptied nodes were freed: the tree grows again in them
    long fileClusters = ByteCodec.decodeLongAt(store.readBytes(0, 8), 0);
    for (int k : keys)
      index.insert(tx, key(k), new Integer(k));
    assertEquals(fileClusters, ByteCodec.decodeLongAt(store.readBytes(0, 8), 0));
    assertEquals(12000, walk(index, true).size());
    tx.commit();
    store.close();
  }

  @Test
  public void repeatedKeysKeepTheirOrderAndKeyMovesSkipThem() throws Exception {
    TableStore store = open(tmp.newFolder());
    TransactionContext tx = store.newRow();
    BTreeIndex index = index(store, BTreeIndex.create(tx, store, intKey(), INT_VALUE));
    // 600 entries over keys 0 to 3, each key 150 times, with value i; key 0 holds values 0, 4, 8
    // and so on.
    for (int i = 0; i < 600; i++)
      index.insert(tx, key(i % 4), new Integer(i));
    // the same key spans several leaves; its entries stay in insertion order
    List<String> all = walk(index, true);
    assertEquals("0=0", all.get(0));
    assertEquals("0=4", all.get(1));
    assertEquals("3=599", all.get(599));
    // find returns the first entry inserted for a key: value 0 for key 0, 2 for key 2.
    assertEquals(new Integer(0), ((TreeNode) index.find(key(0))).getValue());
    assertEquals(new Integer(2), ((TreeNode) index.find(key(2))).getValue());

    AbstractIterator it = index.createIterator();
    assertTrue(it.moveNext());
    // From "0=0", moveNextKey skips the other 149 key-0 entries and lands on the first key-1
    // entry, value 1.
    assertTrue(it.moveNextKey());
    assertEquals("1=1", keyOf(it.getCurrentKey()) + "=" + it.getCurrentKeyValue());
    assertTrue(it.moveNextKey());
    assertTrue(it.moveNextKey());
    // After key 3 there is no further key, so moveNextKey returns false.
    assertFalse(it.moveNextKey());
    assertTrue(it.movePreviousKey());
    // Stepping back from past the end lands on the last entry of key 3, value 599.
    assertEquals("3=599", keyOf(it.getCurrentKey()) + "=" + it.getCurrentKeyValue());
    assertTrue(it.movePreviousKey());
    // The last entry of key 2 carries 598, since 598 % 4 is 2.
    assertEquals("2=598", keyOf(it.getCurrentKey()) + "=" + it.getCurrentKeyValue());

    // update moves one entry; a row survives a change of the node it stands on
    index.update(tx, key(2), key(9), new Integer(2), new Integer(2));
    assertEquals(new Integer(6), ((TreeNode) index.find(key(2))).getValue());
    it = index.createIterator();
    assertTrue(it.moveNext());
    // Key -1 goes in before the iterator's current entry "0=0".
    index.insert(tx, key(-1), new Integer(-1));
    assertTrue(it.moveNext());
    // The iterator still steps to "0=4", so its position held through the insert.
    assertEquals("0=4", keyOf(it.getCurrentKey()) + "=" + it.getCurrentKeyValue());
    assertTrue(it.movePrevious());
    assertTrue(it.movePrevious());
    assertEquals("-1=-1", keyOf(it.getCurrentKey()) + "=" + it.getCurrentKeyValue());
    // A fresh iterator moving backward starts from the last entry, so the call succeeds.
    assertTrue(index.createIterator().movePrevious());
    tx.commit();
    store.close();
  }

  /**
   * LeafNode wrote the keys after the variable-column lengths but read them without those, and a
   * key whose bytes start inside a larger array was written from the wrong place.
   */
  @Test
  public void leafNodeReadsKeysWhereItWritesThem() throws DatabaseException {
    final ColumnSet columns = (ColumnSet) java.lang.reflect.Proxy.newProxyInstance(
        ColumnSet.class.getClassLoader(), new Class[] {ColumnSet.class},
        new java.lang.reflect.InvocationHandler() {
          public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
            int column = ((Integer) args[0]).intValue();
            String name = m.getName();
            if (name.equals("getColumnSize")) return new Integer(column == 0 ? 0 : 4);
            if (name.equals("getColumnType")) return new Integer(column == 0 ? Datatype.VARCHAR : Datatype.INTEGER);
            if (name.equals("isFixedSize")) return Boolean.valueOf(column != 0);
            return (Column) null;
          }
        });
    ColumnMetadata metadata = new ColumnMetadata(columns,
        new Object[][] {{"NAME", null, new Integer(0)}, {"ID", null, new Integer(1)}}, false);
    FixedBtreeCluster cluster = cluster();
    LeafNode node = new LeafNode(cluster, metadata, INT_VALUE);
    // The node is given a parent entry before a child is written into it.
    node.setParent(new LeafEntry());
    // DataValue(wide, 2, 4) takes the four bytes 0, 0, 1, 2; the 9s around them must not reach the
    // key.
    byte[] wide = {9, 9, 0, 0, 1, 2, 9};
    node.setChild(1, new LeafEntry(new DataValue[] {new DataValue(new byte[0]), new DataValue(wide, 2, 4)},
                                   new Integer(77)), false);

    // A second LeafNode over the same cluster reads child 1 from the stored bytes, not from the
    // first node's objects.
    TreeNode read = new LeafNode(cluster, metadata, INT_VALUE).getChild(1);
    // The key bytes 0, 0, 1, 2 read back as 0x0102, that is 258.
    assertEquals(0x0102, keyOf(((DataValue[]) read.getKey())[1]));
    assertEquals(new Integer(77), read.getValue());
  }

  /**
   * The first two bytes hold the record length as a short, the rest the fill byte; record(10, 100)
   * gives 2 length bytes and eight bytes of 100.
   */
  static byte[] record(int length, int fill) {
    byte[] record = new byte[length];
    System.arraycopy(ByteCodec.encodeShortValue((short) length), 0, record, 0, 2);
    for (int i = 2; i < length; i++)
      record[i] = (byte) fill;
    return record;
  }

  /**
   * getRecord returns the record without its 2-byte length, so a 10-byte record reads back as 8
   * bytes.
   */
  static void assertRecord(FixedBtreeCluster cluster, int index, int length, int fill) throws DatabaseException {
    DataValue read = cluster.getRecord(index);
    assertEquals(length - 2, read.getLength());
    for (int i = 0; i < length - 2; i++)
      assertEquals("record " + index + " byte " + i, (byte) fill, read.getByte(i));
  }

  /** A record that just fitted took its slot out of its own last bytes. */
  @Test
  public void fullClusterKeepsEveryRecordWhole() throws DatabaseException {
    FixedBtreeCluster cluster = cluster();
    int count = 0;
    try {
      while (true) {
        // Records are inserted until the cluster refuses one; count is then how many fitted.
        cluster.insertRecord(count, record(10, 100 + count));
        count++;
      }
    }
    catch (DatabaseException full) {
      // A full cluster throws the shared instance IndexErrors.missingRecordError.
      assertSame(IndexErrors.missingRecordError, full);
    }
    // Fills above 127 wrap when cast to byte, the same way on both sides, so the comparison still
    // holds.
    for (int i = 0; i < count; i++)
      assertRecord(cluster, i, 10, 100 + i);
  }

  /**
   * replaceRecord took the slot number for the offset of the data behind the record and moved the
   * data end to the end of the new record, cutting off the records behind it.
   */
  @Test
  public void replaceRecordKeepsTheRecordsBehindIt() throws DatabaseException {
    FixedBtreeCluster cluster = cluster();
    for (int i = 0; i < 3; i++)
      cluster.insertRecord(i, record(8, i + 1));
    // A replacement of equal length (8 bytes) must leave records 0 and 2 untouched.
    cluster.replaceRecord(1, record(8, 7));
    cluster.insertRecord(3, record(8, 4));
    // Replacing record 0 with a longer 12-byte record must move the three records behind it
    // intact.
    cluster.replaceRecord(0, record(12, 5));
    assertRecord(cluster, 0, 12, 5);
    assertRecord(cluster, 1, 8, 7);
    assertRecord(cluster, 2, 8, 3);
    assertRecord(cluster, 3, 8, 4);
  }
}
