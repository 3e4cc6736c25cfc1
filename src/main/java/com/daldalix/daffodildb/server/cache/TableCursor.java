package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.io.ByteArrayOutputStream;

/**
 * Record cursor over the pages of one table: the records of a table lie in a chain of clusters,
 * each holding the number of the next one (int at nextClusterOffset, 0 ends the chain); the first
 * cluster also holds the number of the last one (int at rightSiblingOffset, 0 while it is the
 * only one). Records are appended to the last cluster through the PageAccess; a record that does
 * not fit there goes to a new cluster, and one larger than the space left is split into chunks
 * (PageRowStore), each continuation in slot 1 of a new cluster. A record is addressed by its
 * position, cluster number * 65536 + slot number; deleted records keep their slot, so positions
 * stay valid.
 */
public class TableCursor {
  private RecordCursor cursor;
  private PageAccess pageAccess;

  public TableCursor(RecordCursor cursor, PageAccess pageAccess) {
    this.cursor = cursor;
    this.pageAccess = pageAccess;
  }

  static long position(int cluster, int slot) {
    return ((long) cluster << 16) | slot;
  }

  static int clusterOf(long position) {
    return (int) (position >>> 16);
  }

  static short slotOf(long position) {
    return (short) (position & 0xFFFF);
  }

  /** Position of the first live record after position (0: from the start), -1 at the end. */
  long next(TableStore store, int firstCluster, long position) throws DatabaseException {
    int cluster = position == 0 ? firstCluster : clusterOf(position);
    int slot = position == 0 ? 0 : slotOf(position);
    while (true) {
      ClusterPage page = store.fetchCachedPage(new ClusterId(cluster, false));
      byte[] bytes = page.getBytes();
      for (int s = slot + 1; s <= page.getSlotCount(); s++) {
        if (bytes[page.getSlotStart((short) s)] == PageConstants.ACTIVE)
          return position(cluster, s);
      }
      cluster = nextCluster(page);
      if (cluster == 0)
        return -1;
      slot = 0;
    }
  }

  /** The bytes of the record, its chunks gathered from the following clusters. */
  byte[] read(TableStore store, long position) throws DatabaseException {
    ClusterPage page = store.fetchCachedPage(new ClusterId(clusterOf(position), false));
    pageAccess.setHeader(page);
    try {
      return pageAccess.readRecord(slotOf(position)).getBytes();
    }
    catch (DatabaseException ex) {
      if (!"DSE2006".equals(ex.getErrorCode()))
        throw ex;
      ByteArrayOutputStream record = new ByteArrayOutputStream();
      byte[] head = ((DataValue) ex.getParameters()[0]).getBytes();
      record.write(head, 0, head.length);
      byte flag;
      do {
        page = store.fetchCachedPage(new ClusterId(nextCluster(page), false));
        pageAccess.setHeader(page);
        Object[] chunk = pageAccess.readChunk((short) 1);
        byte[] bytes = (byte[]) chunk[0];
        record.write(bytes, 0, bytes.length);
        flag = ((byte[]) chunk[1])[0];
      } while (flag == PageConstants.CONTINUED);
      return record.toByteArray();
    }
  }

  /** Appends the record to the table and returns its position. */
  long insert(TableStore store, TransactionContext ctx, QualifiedIdentifier table, int firstCluster,
              byte[] record) throws DatabaseException {
    ClusterFormat format = store.getSettings();
    ClusterPage first = store.loadPage(ctx, new ClusterId(firstCluster, false));
    int last = ByteCodec.decodeIntAt(first.getBytes(), format.rightSiblingOffset);
    ClusterPage page = last == 0 ? first : store.loadPage(ctx, new ClusterId(last, false));
    pageAccess.setHeader(page);
    int[] result = pageAccess.insert(record, 0, false);
    if (result[0] == 0) {
      page = extend(store, ctx, table, first, page);
      result = pageAccess.insert(record, 0, false);
    }
    long position = position(page.getClusterId().getClusterNumber(), page.getSlotCount());
    while (result[0] == 1) {
      page = extend(store, ctx, table, first, page);
      result = pageAccess.insert(record, result[1], false);
    }
    if (result[0] == 0)
      throw ClusterErrors.INSUFFICIENT_SPACE;
    return position;
  }

  /** A new cluster at the end of the chain, bound to the page access. */
  private ClusterPage extend(TableStore store, TransactionContext ctx, QualifiedIdentifier table,
                             ClusterPage first, ClusterPage last) throws DatabaseException {
    ClusterFormat format = store.getSettings();
    ClusterPage page = store.appendCluster(ctx, table);
    byte[] number = ByteCodec.encodeIntValue(page.getClusterId().getClusterNumber());
    last.putBytes(format.nextClusterOffset, number);
    first.putBytes(format.rightSiblingOffset, number);
    pageAccess.setHeader(page);
    return page;
  }

  /** Deletes the record at position with all its chunks. */
  void delete(TableStore store, TransactionContext ctx, long position) throws DatabaseException {
    ClusterPage page = store.loadPage(ctx, new ClusterId(clusterOf(position), false));
    pageAccess.setHeader(page);
    short slot = slotOf(position);
    if (page.getBytes()[page.getSlotStart(slot) + 1] != PageConstants.CONTINUED) {
      pageAccess.deleteRecord(slot, true);
      return;
    }
    pageAccess.validateSlot(slot);
    boolean continued;
    do {
      continued = page.getBytes()[page.getSlotStart(slot) + 1] == PageConstants.CONTINUED;
      pageAccess.freeChunk(slot);
      if (continued) {
        page = store.loadPage(ctx, new ClusterId(nextCluster(page), false));
        pageAccess.setHeader(page);
        slot = 1;
      }
    } while (continued);
  }

  /** Replaces the record at position; returns its position, which changes when it must move. */
  long update(TableStore store, TransactionContext ctx, QualifiedIdentifier table, int firstCluster,
              long position, byte[] record) throws DatabaseException {
    ClusterPage page = store.loadPage(ctx, new ClusterId(clusterOf(position), false));
    pageAccess.setHeader(page);
    short slot = slotOf(position);
    if (page.getBytes()[page.getSlotStart(slot) + 1] != PageConstants.CONTINUED) {
      try {
        pageAccess.update(slot, record);
        return position;
      }
      catch (DatabaseException ex) {
        // no room left in the page (PageRowStore: DSE2001, SlottedPage: DSE2000)
        if (!"DSE2001".equals(ex.getErrorCode()) && !"DSE2000".equals(ex.getErrorCode()))
          throw ex;
      }
    }
    delete(store, ctx, position);
    return insert(store, ctx, table, firstCluster, record);
  }

  /** Frees every cluster of the chain. */
  void free(TableStore store, TransactionContext ctx, int firstCluster) throws DatabaseException {
    int cluster = firstCluster;
    while (cluster != 0) {
      int next = nextCluster(store.fetchCachedPage(new ClusterId(cluster, false)));
      store.freeCluster(ctx, cluster);
      cluster = next;
    }
  }

  private static int nextCluster(ClusterPage page) {
    return ByteCodec.decodeIntAt(page.getBytes(), page.getFormat().nextClusterOffset);
  }
}
