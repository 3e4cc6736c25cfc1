package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import java.io.File;
import java.io.RandomAccessFile;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Blobs and clobs kept in a chain of clusters of a TableStore, read and written through ServerBlob. */
public class BlobTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Opens (and on first use formats) dir/db.ddb with 4096-byte pages: 4054 blob bytes a cluster. */
  static TableStore open(File dir) throws Exception {
    File file = new File(dir, "db.ddb");
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    ClusterFormat format = ClusterFormatFactory.getFormat(raf);
    if (raf.length() == 0)
      format.setPageSize(4096);
    return new TableStore(format.openPagedFile(raf, 1 << 20, file.getPath(), 10, false, null, 4096), "db", format, dir.getPath(), false);
  }

  /** A new blob holding content, committed; its first cluster is the source's id. */
  static BlobSource source(TableStore store, ClusterId[] id, byte[] content) throws Exception {
    TransactionContext tx = store.newRow();
    id[0] = store.newPage(tx).getClusterId();
    BlobSource source = new BlobSource(id[0], store, (short) 0);
    source.writeBytes(tx, 1, content);
    tx.commit();
    return source;
  }

  static BlobSource source(TableStore store, String content) throws Exception {
    return source(store, new ClusterId[1], content.getBytes());
  }

  @Test
  public void writeReadTruncateAcrossClusters() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir);
    byte[] content = new byte[10000]; // three clusters
    for (int i = 0; i < content.length; i++)
      content[i] = (byte) (i * 7);
    ClusterId[] id = new ClusterId[1];
    ServerBlob blob = new ServerBlob(source(store, id, content));
    assertEquals(10000, blob.length());
    assertArrayEquals(Arrays.copyOfRange(content, 3999, 4199), blob.getBytes(4000, 200));
    byte[] patch = "across the edge".getBytes();
    blob.setBytes(4050, patch);
    blob.truncate(9000);
    assertArrayEquals(patch, blob.getBytes(4050, patch.length)); // pending, not yet stored
    TransactionContext tx = store.newRow();
    blob.flushChunks(tx);
    tx.commit();
    store.close();

    store = open(dir);
    ServerBlob stored = new ServerBlob(new BlobSource(id[0], store, (short) 0));
    assertEquals(9000, stored.length());
    assertEquals(4050, stored.position(patch, 1));
    byte[] expected = Arrays.copyOf(content, 9000);
    System.arraycopy(patch, 0, expected, 4049, patch.length);
    assertArrayEquals(expected, stored.getBytes(1, 9000));
    // a clob over the same clusters
    TextBlob text = new TextBlob(id[0], store, (short) 1);
    assertEquals("across the edge", text.readString(4050, patch.length));
    assertEquals(9000, text.length());
    store.close();
  }

  /** With no pending write, truncate's new length was taken in no transaction and not committed. */
  @Test
  public void truncateAloneIsCommitted() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir);
    ClusterId[] id = new ClusterId[1];
    BlobSource source = source(store, id, new byte[5000]);
    ServerBlob blob = new ServerBlob(source);
    blob.truncate(3000);
    TransactionContext tx = store.newRow();
    blob.flushChunks(tx);
    tx.commit();
    store.close();
    store = open(dir);
    assertEquals(3000, new BlobSource(id[0], store, (short) 0).length());
    store.close();
    try {
      source.truncate(1000); // has no transaction to write in
      fail();
    } catch (SQLFeatureNotSupportedException e) {
    }
  }

  /** Truncate drops the pending writes past the new length (flushChunks wrote them after it). */
  @Test
  public void truncateDropsPendingWritesPastTheEnd() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir);
    ClusterId[] id = new ClusterId[1];
    byte[] content = new byte[7000];
    Arrays.fill(content, (byte) 1);
    ServerBlob blob = new ServerBlob(source(store, id, content));
    blob.setBytes(5001, "added".getBytes());
    blob.setBytes(2998, "cuts".getBytes());
    blob.truncate(3000);
    TransactionContext tx = store.newRow();
    blob.flushChunks(tx);
    tx.commit();
    store.close();
    store = open(dir);
    BlobSource stored = new BlobSource(id[0], store, (short) 0);
    assertEquals(3000, stored.length());
    assertEquals("cut", new String(stored.getBytes(2998, 4)));
    store.close();
  }

  /** A pending chunk overlaps the read window in part: only the overlap is laid over the stored bytes. */
  @Test
  public void mergeChunksCopiesOnlyTheOverlap() throws Exception {
    TableStore store = open(tmp.newFolder());
    BlobSource source = source(store, "abcdefghijklmnopqrst");
    String[][] cases = { // chunk position, chunk bytes, read position, read length, expected
        {"3", "XXXXXXXXXX", "5", "4", "XXXX"}, // the chunk spans the whole window
        {"3", "XXXXXXX", "5", "4", "XXXX"},    // the chunk ends one past the window
        {"6", "YYYYY", "2", "5", "bcdeY"},     // the chunk starts inside the window and ends past it
        {"1", "ZZZZZ", "5", "3", "Zfg"}};      // the chunk ends at the window start
    for (String[] c : cases) {
      ServerBlob blob = new ServerBlob(source);
      blob.setBytes(Integer.parseInt(c[0]), c[1].getBytes());
      assertEquals(c[4], new String(blob.getBytes(Integer.parseInt(c[2]), Integer.parseInt(c[3]))));
    }
    store.close();
  }

  /** position returns the 1-based position of the match in the whole value, searching to its last byte. */
  @Test
  public void positionIsAbsoluteAndReachesTheEnd() throws Exception {
    TableStore store = open(tmp.newFolder());
    ServerBlob blob = new ServerBlob(source(store, "abcdefghijklmnopqrst"));
    assertEquals(19, blob.position("st".getBytes(), 1));
    assertEquals(11, blob.position("kl".getBytes(), 5));
    assertEquals(-1, blob.position("ab".getBytes(), 2));
    assertEquals(11, blob.position(source(store, "kl"), 5));
    // bytes are compared as bytes, not as characters of the platform charset
    ServerBlob binary = new ServerBlob(source(store, new ClusterId[1], new byte[] {1, (byte) 0x80, 2}));
    assertEquals(-1, binary.position(new byte[] {(byte) 0x81}, 1));
    assertEquals(2, binary.position(new byte[] {(byte) 0x80, 2}, 1));
    store.close();
  }
}
