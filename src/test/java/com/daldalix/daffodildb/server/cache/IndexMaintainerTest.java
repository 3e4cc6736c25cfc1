package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.btree.BTreeIndexTest;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.database.general.QualifiedIdentifier;

public class IndexMaintainerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Without an index store only the catalog tables may be entered; checkUnique's DSE2025 for any
   * other table was caught as if it carried an existing entry and ended in a ClassCastException.
   */
  @Test
  public void entryWithoutIndexStoreFailsWithItsOwnError() throws Exception {
    TableStore store = BTreeIndexTest.open(tmp.newFolder());
    QualifiedIdentifier map = new QualifiedIdentifier("db", "users", "map");
    store.register(map, new RowBuffer(null, null));
    IndexMaintainer maintainer = new IndexMaintainer(store.locate(map));
    TransactionContext tx = store.newRow();
    try {
      maintainer.insertEntry(tx, new QualifiedIdentifier("db", "users", "t"), 1, 5L);
      fail();
    } catch (DatabaseException e) {
      assertEquals("DSE2025", e.getErrorCode());
    }
    store.close();
  }
}
