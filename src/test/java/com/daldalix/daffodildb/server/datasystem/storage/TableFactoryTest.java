package com.daldalix.daffodildb.server.datasystem.storage;

import static org.junit.Assert.assertArrayEquals;

import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import org.junit.Test;

/** The layouts of the stored system tables, built by TableFactory from SystemTableDefinitions. */
public class TableFactoryTest {

  /**
   * A COLUMN_INFO row as TableDirectory writes it comes back through the layout of its
   * system table, and the key layout places each column after the widths before it.
   */
  @Test
  public void systemRowComesBackThroughItsLayout() throws Exception {
    Object[] key = new TableFactory(null).getTableKey(SystemTableNames.COLUMN_INFO);
    SerializedRecordFormat format = (SerializedRecordFormat) key[0];
    Object[] row = {"db", "app", "items", "qty", 5L, 4, 6L};
    assertArrayEquals(row, (Object[]) format.decodeRecord(format.encodeValues(row)));
    assertArrayEquals(new int[] {0, 128, 256, 384, 512, 520, 524}, ((KeyLayout) key[1]).offsets);
    // DATABASE_INFO gives its lengths as Longs
    key = new TableFactory(null).getTableKey(SystemTableNames.DATABASE_INFO);
    assertArrayEquals(new int[] {128, 128, 128, 4, 4, 1, 1},
        ((SerializedRecordFormat) key[0]).getFieldSizes());
  }
}
