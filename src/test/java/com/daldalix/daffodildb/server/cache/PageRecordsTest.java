/*
 * Exercises the record operations of page accessors on ClusterPage objects held only in memory,
 * with no file behind them. Each test builds a ClusterFormat for a format version and a 4096-byte
 * page, takes its CacheConfig, and gets a PageAccess either from the format or by constructing a
 * FixedRecordCluster. The accessor is pointed at a page with setHeader before any insert, read,
 * update or delete. Slots are numbered from 1 in insertion order, and failures are checked by the
 * error code the DatabaseException carries. insertUpdateDelete runs one sequence against formats
 * 3.2 and 3.3, then rereads the records from a copy of the raw page bytes.
 */
package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import org.junit.Test;

/** At the page level: records in FixedRecordCluster, SlottedPage and PageRowStore pages. */
public class PageRecordsTest {

  /**
   * Each page gets its own cluster number n, so the two pages in the split test are distinct
   * clusters.
   */
  private static ClusterPage newPage(ClusterFormat f, CacheConfig cc, int n) {
    ClusterPage page = new ClusterPage(new ClusterId(n, false), cc, f);
    page.setDataStart(f.headerCode); // as TableStore.writeHeader lays out a fresh cluster
    return page;
  }

  /**
   * The short cast matches readRecord's slot type; a slot above 32767 would wrap to a negative
   * number.
   */
  private static String read(PageAccess pa, int slot) throws DatabaseException {
    return new String(pa.readRecord((short) slot).getBytes());
  }

  /**
   * Passes only if readRecord throws a DatabaseException with exactly this code. A successful read
   * fails the test at fail, and a different code fails at assertEquals.
   */
  private static void assertCode(String code, PageAccess pa, int slot) {
    try {
      pa.readRecord((short) slot);
      fail("expected " + code);
    } catch (DatabaseException e) {
      assertEquals(code, e.getErrorCode());
    }
  }

  /** Insert, update, delete and read in a variable-length page of either format. */
  private static void insertUpdateDelete(float version, Class expected) throws Exception {
    ClusterFormat f = new ClusterFormat(version, 4096);
    CacheConfig cc = f.getCacheConfig();
    PageAccess pa = f.createPageAccess(new ResultInfo(0, 0), cc);
    assertSame(expected, pa.getClass());
    ClusterPage page = newPage(f, cc, 1);
    pa.setHeader(page);
    // Every record that fits in one page gets the same result, {2, 0}, so the array does not carry
    // the slot number; the three records become slots 1 to 3.
    for (String s : new String[] {"alpha", "bravo", "charlie"})
      assertArrayEquals(new int[] {2, 0}, pa.insert(s.getBytes(), 0, false));
    // Slot 2 grows in place from 5 to 12 bytes, and the read of slot 3 right after shows the
    // neighbouring record is undisturbed.
    pa.update((short) 2, "BRAVO-LONGER".getBytes());
    assertEquals("charlie", read(pa, 3));
    // After the delete, slot 1 reads as DSE2004 and the count falls from 3 to 2, while slots 2 and
    // 3 keep their numbers.
    pa.deleteRecord((short) 1, true);
    assertCode("DSE2004", pa, 1);
    assertEquals(2, pa.getRecordCount());
    // the page bytes alone carry the records: a page rebuilt from them reads the same
    ClusterPage copy = new ClusterPage(page.getClusterId(), cc, f);
    // The clone gives the copy its own array, so the rereads depend only on the bytes and not on
    // state held by the first page.
    copy.setData(page.getBytes().clone());
    pa.setHeader(copy);
    assertEquals("BRAVO-LONGER", read(pa, 2));
    assertEquals("charlie", read(pa, 3));
    assertCode("DSE2004", pa, 1);
  }

  @Test
  public void slottedPageRecords() throws Exception {
    insertUpdateDelete(3.2f, SlottedPage.class);
  }

  @Test
  public void pageRowStoreRecords() throws Exception {
    insertUpdateDelete(3.3f, PageRowStore.class);
  }

  /** A full page is compacted before PAGE_FULL; the one-byte tombstone must stay one byte. */
  @Test
  public void updateAfterCompactionKeepsTheOtherRecords() throws Exception {
    ClusterFormat f = new ClusterFormat(3.2f, 4096);
    CacheConfig cc = f.getCacheConfig();
    PageAccess pa = f.createPageAccess(new ResultInfo(0, 0), cc);
    pa.setHeader(newPage(f, cc, 1));
    byte[] third = {7, 7, 7, PageConstants.DELETED};
    for (byte[] r : new byte[][] {"first".getBytes(), "second".getBytes(), third, "fourth".getBytes()})
      pa.insert(r, 0, false);
    // Slot 2 becomes a tombstone between live records, which gives the compaction before the
    // oversized update something to reclaim.
    pa.deleteRecord((short) 2, true);
    try {
      // 4040 bytes cannot fit in a 4096-byte page beside its header and three live records, even
      // after compaction, so DSE2000 is expected.
      pa.update((short) 1, new byte[4040]);
      fail("the record cannot fit");
    } catch (DatabaseException e) {
      assertEquals("DSE2000", e.getErrorCode());
    }
    // The refused update leaves slot 1 with its old value and slots 3 and 4 unchanged.
    assertEquals("first", read(pa, 1));
    assertArrayEquals(third, pa.readRecord((short) 3).getBytes());
    assertEquals("fourth", read(pa, 4));
  }

  @Test
  public void recordLargerThanAPageIsSplitOverPages() throws Exception {
    ClusterFormat f = new ClusterFormat(3.3f, 4096);
    CacheConfig cc = f.getCacheConfig();
    PageAccess pa = f.createPageAccess(new ResultInfo(0, 0), cc);
    // 6000 bytes exceed one 4096-byte page. The pattern i*7, truncated to a byte, makes any
    // misplaced or lost byte show up in the final comparison.
    byte[] big = new byte[6000];
    for (int i = 0; i < big.length; i++)
      big[i] = (byte) (i * 7);
    ClusterPage first = newPage(f, cc, 1), second = newPage(f, cc, 2);
    pa.setHeader(first);
    pa.insert("small".getBytes(), 0, false);
    // A first element of 1 means only part of the record was stored. r[1] is passed below as the
    // offset in big where the rest begins.
    int[] r = pa.insert(big, 0, false);
    assertEquals(1, r[0]);
    pa.setHeader(second);
    // On the second page the remainder from r[1] fits, so the insert reports {2, 0} like a
    // complete record.
    assertArrayEquals(new int[] {2, 0}, pa.insert(big, r[1], false));
    pa.setHeader(first);
    byte[] head;
    try {
      pa.readRecord((short) 2);
      fail("a continued record is reported with its first part");
      // fail always throws, but the compiler cannot see that. The return lets head count as
      // definitely assigned after the try.
      return;
    } catch (DatabaseException e) {
      assertEquals("DSE2006", e.getErrorCode());
      head = ((DataValue) e.getParameters()[0]).getBytes();
    }
    pa.setHeader(second);
    // The continuation is slot 1 of the second page. Element 0 of readChunk's result holds its
    // bytes.
    byte[] tail = (byte[]) pa.readChunk((short) 1)[0];
    // Head and tail are joined end to end; equality with big proves no byte was lost or repeated
    // at the split.
    byte[] all = new byte[head.length + tail.length];
    System.arraycopy(head, 0, all, 0, head.length);
    System.arraycopy(tail, 0, all, head.length, tail.length);
    assertArrayEquals(big, all);
  }

  @Test
  public void fixedRecordCluster() throws Exception {
    ClusterFormat f = new ClusterFormat(3.3f, 4096);
    CacheConfig cc = f.getCacheConfig();
    // Constructed directly rather than through createPageAccess. Every record here is 8 bytes, and
    // the update keeps that length.
    PageAccess pa = new FixedRecordCluster(new ResultInfo(4, 4), cc, f);
    pa.setHeader(newPage(f, cc, 1));
    pa.insert("key1val1".getBytes(), 0, false);
    pa.insert("key2val2".getBytes(), 0, false);
    pa.update((short) 1, "key1VAL1".getBytes());
    assertEquals("key1VAL1", read(pa, 1));
    // Deleting slot 1 leaves slot 2 readable at its own number.
    pa.deleteRecord((short) 1, true);
    assertCode("DSE2004", pa, 1);
    assertEquals("key2val2", read(pa, 2));
  }
}
