package com.daldalix.daffodildb.server.datasystem.index2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldalix.daffodildb.server.datasystem.btree.CompositeComparator;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.daffodildb.utils.comparators.CaseInsensitiveComparator;
import com.daldalix.database.general.QualifiedIdentifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;

/** The catalog B-tree kept in a companion table, as TableDirectory builds it. */
public class NodeFactoryTest {

  /**
   * A stored table of byte[][] rows whose bookmark is the Long row number, with the cursor names
   * NodeFactory uses (first, next, moveTo, column bytes, insert, delete the current row).
   */
  static DataSource table(List<byte[][]> rows) {
    return (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
        new Class[] {DataSource.class}, (p, m, a) -> {
          int[] pos = {-1};
          return Proxy.newProxyInstance(DataSource.class.getClassLoader(),
              new Class[] {DataRowAccess.class, ValueWriter.class}, (c, cm, ca) -> {
                switch (cm.getName()) {
                  case "isUpdatable": case "isClosed":
                    int i = cm.getName().equals("isUpdatable") ? 0 : pos[0] + 1;
                    while (i < rows.size() && rows.get(i) == null) i++;
                    pos[0] = i;
                    return i < rows.size();
                  case "setCurrentRow": pos[0] = ((Long) ca[0]).intValue(); return null;
                  case "getEncodedValueAt": return rows.get(pos[0])[(Integer) ca[0]];
                  case "fetchValues":
                    int[] cols = (int[]) ca[0];
                    byte[][] v = new byte[cols.length][];
                    for (int k = 0; k < cols.length; k++) v[k] = rows.get(pos[0])[cols[k]];
                    return v;
                  case "insertValue": rows.add((byte[][]) ca[1]); return null;
                  case "clear": rows.set(pos[0], null); return null;
                  default: throw new UnsupportedOperationException(cm.getName());
                }
              });
        });
  }

  static byte[][] key(String table) {
    return new byte[][] {"db".getBytes(), "app".getBytes(), table.getBytes()};
  }

  /** Job 6: entries written through the tree are in the companion table when it is reopened. */
  @Test
  public void treeSurvivesReopeningFromItsCompanionTable() throws Exception {
    List<byte[][]> catalog = new ArrayList<>(), companion = new ArrayList<>();
    CaseInsensitiveComparator ci = new CaseInsensitiveComparator();
    Comparator order = new CompositeComparator(new boolean[] {true, true, true},
        new Comparator[] {ci, ci, ci});
    QualifiedIdentifier name = new QualifiedIdentifier("db", "app", "TABLE_INFO");
    ColumnDef def = new IndexInformation(name, "TABLE_INFOTEMP", name, 0, 0L, 0, 0, true,
        new Object[][] {{"CatalogName", true, 0}, {"SchemaName", true, 1}, {"TableName", true, 2}});
    NodeFactory tree = new NodeFactory(3, order, table(companion), table(catalog), null, def);
    for (int i = 0; i < 12; i++) {
      catalog.add(key("t" + i));
      tree.insert(null, key("t" + i), (long) i);
    }
    tree.delete(null, key("t4"), 4L);
    tree.update(null, key("t5"), key("renamed"), 5L, 5L);
    catalog.set(5, key("renamed"));

    NodeFactory reopened = new NodeFactory(3, order, table(companion), table(catalog), null, def);
    assertEquals(11, reopened.getSize());
    assertEquals(7L, ((Entry) reopened.find(key("T7"))).getValue());
    assertEquals(5L, ((Entry) reopened.lookup(null, key("renamed"))).getValue());
    assertNull(reopened.find(key("t4")));
    assertNull(reopened.find(key("t5")));
  }
}
