package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;

/** Job 6: blobs and clobs kept in a chain of clusters, read and written through ServerBlob. */
public class BlobTest {

  /** Clusters of 4096 bytes in memory, handed out as TableStore.newPage does. */
  static class Store implements BlobOwner {
    final ClusterFormat format = new ClusterFormat(3.3f, 4096);
    final CacheConfig config = format.getCacheConfig();
    final HashMap<ClusterId, ClusterPage> pages = new HashMap<>();
    public ClusterFormat getClusterFormat() { return format; }
    public ClusterPage getClusterForWrite(TransactionContext c, ClusterId id) { return pages.get(id); }
    public ClusterPage getCluster(ClusterId id) { return pages.get(id); }
    public ClusterPage newPage(TransactionContext c) {
      ClusterPage page = new ClusterPage(new ClusterId(pages.size() + 1, false), config, format);
      pages.put(page.getClusterId(), page);
      return page;
    }
    public void deleteCluster(TransactionContext c, int id) { pages.remove(new ClusterId(id, false)); }
  }

  static byte[] bytes(int n, int seed) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + seed);
    return b;
  }

  static BlobSource source(Store store, ClusterId id, byte[] content) throws Exception {
    BlobSource source = new BlobSource(id, store, (short) 0);
    source.writeBytes(null, 1, content);
    return source;
  }

  @Test
  public void writeReadTruncateAcrossClusters() throws Exception {
    Store store = new Store();
    byte[] content = bytes(10000, 0); // 4054 data bytes a cluster: three clusters
    ClusterId id = store.newPage(null).getClusterId();
    BlobSource source = source(store, id, content);
    assertEquals(3, store.pages.size());
    ServerBlob blob = new ServerBlob(source);
    assertEquals(10000, blob.length());
    assertArrayEquals(Arrays.copyOfRange(content, 3999, 4199), blob.getBytes(4000, 200));
    byte[] patch = "across the edge".getBytes();
    blob.setBytes(4050, patch);
    blob.truncate(9000);
    assertArrayEquals(patch, blob.getBytes(4050, patch.length)); // pending, not yet stored
    assertEquals(10000, source.length());
    blob.flushChunks(null);
    ServerBlob stored = new ServerBlob(source);
    assertEquals(9000, stored.length());
    assertEquals(4050, stored.position(patch, 1));
    byte[] expected = Arrays.copyOf(content, 9000);
    System.arraycopy(patch, 0, expected, 4049, patch.length);
    assertArrayEquals(expected, stored.getBytes(1, 9000));
    assertEquals(3, store.pages.size());
    // a clob over the same clusters
    TextBlob text = new TextBlob(id, store, (short) 1);
    assertEquals("across the edge", text.readString(4050, patch.length));
    assertEquals(9000, text.length());
  }

  /** A pending chunk overlaps the read window in part: only the overlap is laid over the stored bytes. */
  @Test
  public void mergeChunksCopiesOnlyTheOverlap() throws Exception {
    Store store = new Store();
    BlobSource source = source(store, store.newPage(null).getClusterId(), "abcdefghijklmnopqrst".getBytes());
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
  }

  /** position returns the 1-based position of the match in the whole value, searching to its last byte. */
  @Test
  public void positionIsAbsoluteAndReachesTheEnd() throws Exception {
    Store store = new Store();
    ServerBlob blob = new ServerBlob(source(store, store.newPage(null).getClusterId(), "abcdefghijklmnopqrst".getBytes()));
    assertEquals(19, blob.position("st".getBytes(), 1));
    assertEquals(11, blob.position("kl".getBytes(), 5));
    assertEquals(-1, blob.position("ab".getBytes(), 2));
    BlobSource pattern = source(store, store.newPage(null).getClusterId(), "kl".getBytes());
    assertEquals(11, blob.position(pattern, 5));
    // bytes are compared as bytes, not as characters of the platform charset
    ServerBlob binary = new ServerBlob(source(store, store.newPage(null).getClusterId(), new byte[] {1, (byte) 0x80, 2}));
    assertEquals(-1, binary.position(new byte[] {(byte) 0x81}, 1));
    assertEquals(2, binary.position(new byte[] {(byte) 0x80, 2}, 1));
  }
}
