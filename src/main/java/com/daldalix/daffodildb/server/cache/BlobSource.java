package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The stored bytes of one BLOB or CLOB value, kept in a chain of clusters of the owner's store.
 * Each cluster keeps the standard cluster header (TableStore.writeHeader): the int at
 * nextClusterOffset holds the number of the next cluster of the chain (0 = none), and the first
 * cluster holds the byte length of the value in the int at sizeOffset. The bytes themselves fill
 * each cluster from headerCode to its end. Positions are 1-based, as in java.sql.Blob.
 * Writing goes through ServerBlob, which holds the pending writes and calls updateLength and
 * writeBytes with the transaction; the Blob methods here only read.
 */
public class BlobSource implements Blob {
  private final ClusterId clusterId;
  private final BlobOwner owner;
  private final short type;

  public BlobSource(ClusterId clusterId, BlobOwner owner, short type) {
    this.clusterId = clusterId;
    this.owner = owner;
    this.type = type;
  }

  public BlobOwner getOwner() {
    return owner;
  }

  public ClusterId getClusterId() {
    return clusterId;
  }

  public long length() throws SQLException {
    try {
      return storedLength();
    } catch (DatabaseException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  private int storedLength() throws DatabaseException {
    return ByteCodec.decodeIntAt(owner.getCluster(clusterId).getData(), owner.getClusterFormat().sizeOffset);
  }

  /** Bytes of the data area of a cluster. */
  private int capacity(ClusterPage page) {
    return page.header.clusterSize - owner.getClusterFormat().headerCode;
  }

  /** The next cluster of the chain, or -1 at its end. */
  private int next(ClusterPage page) {
    int next = ByteCodec.decodeIntAt(page.getData(), owner.getClusterFormat().nextClusterOffset);
    return next == 0 ? -1 : next;
  }

  /** Reads len bytes from position pos, or as many as the value has from there. */
  public byte[] readBytes(long pos, int len) throws DatabaseException {
    ClusterFormat format = owner.getClusterFormat();
    len = Math.max(0, Math.min(len, storedLength() - (int) pos + 1));
    byte[] result = new byte[len];
    if (len == 0) return result;
    ClusterPage page = owner.getCluster(clusterId);
    int offset = (int) pos - 1;
    for (; offset >= capacity(page); offset -= capacity(page))
      page = owner.getCluster(new ClusterId(next(page), clusterId.temporary));
    for (int done = 0; done < len; offset = 0) {
      int n = Math.min(capacity(page) - offset, len - done);
      System.arraycopy(page.getData(), format.headerCode + offset, result, done, n);
      done += n;
      if (done < len)
        page = owner.getCluster(new ClusterId(next(page), clusterId.temporary));
    }
    return result;
  }

  /** Sets the stored length; the clusters stay in the chain and are written over when it grows. */
  public void updateLength(TransactionContext tc, int length) throws DatabaseException {
    owner.getClusterForWrite(tc, clusterId).putBytes(owner.getClusterFormat().sizeOffset, ByteCodec.encodeIntValue(length));
  }

  /**
   * Writes bytes from position start, adding clusters to the chain as needed; the length grows
   * when the bytes end past it.
   */
  public void writeBytes(TransactionContext tc, int start, byte[] bytes) throws DatabaseException {
    ClusterFormat format = owner.getClusterFormat();
    ClusterPage page = owner.getClusterForWrite(tc, clusterId);
    int offset = start - 1;
    for (; offset >= capacity(page); offset -= capacity(page))
      page = nextForWrite(tc, page);
    for (int done = 0; done < bytes.length; offset = 0) {
      int n = Math.min(capacity(page) - offset, bytes.length - done);
      page.writeRange(bytes, done, format.headerCode + offset, n);
      done += n;
      if (done < bytes.length)
        page = nextForWrite(tc, page);
    }
    if (start - 1 + bytes.length > storedLength())
      owner.getClusterForWrite(tc, clusterId).putBytes(format.sizeOffset, ByteCodec.encodeIntValue(start - 1 + bytes.length));
  }

  /** The next cluster of the chain for writing; a new cluster is allocated and linked at its end. */
  private ClusterPage nextForWrite(TransactionContext tc, ClusterPage page) throws DatabaseException {
    int next = next(page);
    if (next != -1)
      return owner.getClusterForWrite(tc, new ClusterId(next, clusterId.temporary));
    ClusterPage added = owner.newPage(tc);
    page.putBytes(owner.getClusterFormat().nextClusterOffset, ByteCodec.encodeIntValue(added.getClusterId().getClusterNumber()));
    return added;
  }

  public byte[] getBytes(long pos, int length) throws SQLException {
    try {
      return readBytes(pos, length);
    } catch (DatabaseException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public InputStream getBinaryStream() throws SQLException {
    return new ByteArrayInputStream(getBytes(1, (int) length()));
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    return new ByteArrayInputStream(getBytes(pos, (int) length));
  }

  public long position(byte[] pattern, long start) throws SQLException {
    return new ServerBlob(this).position(pattern, start);
  }

  public long position(Blob pattern, long start) throws SQLException {
    return new ServerBlob(this).position(pattern, start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void free() {
  }
}
