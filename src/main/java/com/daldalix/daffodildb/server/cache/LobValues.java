package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * The BLOB and CLOB columns of the rows of a store's tables: the bytes of a value are kept in a
 * chain of the store's clusters (BlobSource) and the row holds its lob id, the number of the
 * chain's first cluster (as TableColumns stores and reads it, a Long). Rows read give a BLOB as
 * its BlobSource (a java.sql.Blob) and a CLOB as a ClobSource (a java.sql.Clob).
 */
public class LobValues {

  public static boolean isLob(int type) {
    return isText(type) || type == Datatype.BLOB || type == Datatype.BINARYLARGEOBJECT;
  }

  private static boolean isText(int type) {
    return type == Datatype.CLOB || type == Datatype.CHARACTERLARGEOBJECT ||
        type == Datatype.CHARLARGEOBJECT;
  }

  /** The row with the lob ids of its lob columns (as the store reads them) replaced by their values. */
  public static Object[] read(TableStore store, int[] types, Object[] row) {
    for (int i = 0; i < types.length; i++) {
      if (row[i] instanceof Long && isLob(types[i])) {
        BlobSource bytes = new BlobSource(new ClusterId(((Long) row[i]).intValue(), true), store,
                                          (short) 0);
        row[i] = isText(types[i]) ? (Object) new ClobSource(bytes) : bytes;
      }
    }
    return row;
  }

  /**
   * The row with the values of its lob columns replaced by their lob ids, as the store writes
   * them: a value read from the store keeps its id, any other (bytes, text, a Blob or Clob) is
   * written to new clusters in the transaction.
   */
  public static Object[] write(TableStore store, TransactionContext tx, int[] types, Object[] row)
      throws DatabaseException {
    for (int i = 0; i < types.length; i++) {
      Object value = row[i];
      if (value == null || !isLob(types[i]))
        continue;
      BlobSource stored = value instanceof ClobSource ? ((ClobSource) value).getBytes() :
          value instanceof BlobSource ? (BlobSource) value : null;
      if (stored == null || stored.getOwner() != store) {
        stored = new BlobSource(store.newPage(tx).getClusterId(), store, (short) 0);
        stored.writeBytes(tx, 1, bytes(value));
      }
      row[i] = new Long(stored.getClusterId().getClusterNumber());
    }
    return row;
  }

  private static byte[] bytes(Object value) throws DatabaseException {
    try {
      if (value instanceof byte[])
        return (byte[]) value;
      if (value instanceof Blob)
        return ((Blob) value).getBytes(1, (int) ((Blob) value).length());
      if (value instanceof Clob)
        value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
      return value.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
    catch (SQLException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }
}
