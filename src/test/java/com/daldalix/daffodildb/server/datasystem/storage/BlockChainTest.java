package com.daldalix.daffodildb.server.datasystem.storage;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import com.daldalix.database.general.QualifiedIdentifier;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Records longer than a page kept in chunks across the linked nodes of a BlockChain. */
public class BlockChainTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final QualifiedIdentifier T = new QualifiedIdentifier("db", "users", "t");

  /** Opens (and on first use formats) dir/db.ddb with 4096-byte pages. */
  static TableStore open(File dir) throws Exception {
    File file = new File(dir, "db.ddb");
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    ClusterFormat format = ClusterFormatFactory.getFormat(raf);
    if (raf.length() == 0)
      format.setPageSize(4096);
    PagedFile pf = format.openPagedFile(raf, 1 << 20, file.getPath(), 10, false, null, 4096);
    return new TableStore(pf, "db", format, dir.getPath(), false);
  }

  static byte[] bytes(int n, int seed) {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++)
      b[i] = (byte) (seed + i * 7);
    return b;
  }

  DatabaseSession session;
  BlockChain chain;
  ChunkCursor cursor;

  void newChain(File dir) throws Exception {
    session = new DatabaseSession(open(dir));
    Transaction tx = session.beginTransaction();
    PageAddress head = session.newCluster(tx, T).address;
    tx.commit();
    chain = new BlockChain(T, session, head, head);
    cursor = new ChunkCursor(session);
  }

  Object append(byte[] data) throws DatabaseException {
    Transaction tx = session.beginTransaction();
    Object ref = chain.appendChunks(tx, cursor, data);
    tx.commit();
    return ref;
  }

  byte[] read(Object ref) throws DatabaseException {
    return chain.readRange(cursor, ref, 0);
  }

  /** A record of three pages between two short ones is read back whole, also after reopening. */
  @Test
  public void appendAndReadBack() throws Exception {
    File dir = tmp.newFolder();
    newChain(dir);
    byte[] a = bytes(100, 1), big = bytes(10000, 2), c = bytes(50, 3);
    ChunkRef ra = (ChunkRef) append(a), rbig = (ChunkRef) append(big), rc = (ChunkRef) append(c);
    assertArrayEquals(a, read(ra));
    assertArrayEquals(big, read(rbig));
    assertArrayEquals(c, read(rc));
    assertNotEquals(ra.key(), rc.key());

    session = new DatabaseSession(open(dir));
    chain = new BlockChain(T, session, chain.last, chain.first);
    cursor = new ChunkCursor(session);
    assertArrayEquals(big, read(rbig));
    assertArrayEquals(c, read(rc));
  }

  /** A long record that starts on a new node because the last one is full points at that node's chunk. */
  @Test
  public void appendAfterFullNode() throws Exception {
    newChain(tmp.newFolder());
    for (int i = 0; i < 6; i++)
      append(bytes(600, i));
    append(bytes(380, 7));
    Object big = append(bytes(5000, 8));
    assertArrayEquals(bytes(5000, 8), read(big));
  }

  /** Replace in place, over the nodes a long record spans, and moved to a new node when it outgrows its page. */
  @Test
  public void replace() throws Exception {
    newChain(tmp.newFolder());
    Object[] refs = new Object[6];
    for (int i = 0; i < refs.length; i++)
      refs[i] = append(bytes(600, i));
    Object big = append(bytes(6000, 9));
    Transaction tx = session.beginTransaction();
    chain.replaceChunks(tx, cursor, refs[1], bytes(600, 20));
    chain.replaceChunks(tx, cursor, big, bytes(6000, 21));
    chain.replaceChunks(tx, cursor, refs[2], bytes(900, 22));
    tx.commit();
    assertArrayEquals(bytes(600, 20), read(refs[1]));
    assertArrayEquals(bytes(6000, 21), read(big));
    assertArrayEquals(bytes(900, 22), read(refs[2]));
    assertArrayEquals(bytes(600, 3), read(refs[3]));
  }

  /** Trimming frees a record, one spread over several nodes too, and leaves the others. */
  @Test
  public void trim() throws Exception {
    newChain(tmp.newFolder());
    Object a = append(bytes(100, 1)), big = append(bytes(9000, 2)), c = append(bytes(100, 3));
    Transaction tx = session.beginTransaction();
    assertSame(a, chain.trimChunks(tx, cursor, a));
    assertSame(big, chain.trimChunks(tx, cursor, big));
    tx.commit();
    for (Object gone : new Object[] {a, big}) {
      try {
        read(gone);
        fail("trimmed");
      } catch (DatabaseException e) {
        assertEquals("DSE2004", e.getErrorCode());
      }
    }
    assertArrayEquals(bytes(100, 3), read(c));
  }
}
