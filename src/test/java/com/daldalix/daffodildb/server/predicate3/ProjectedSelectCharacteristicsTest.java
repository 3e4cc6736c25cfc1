package com.daldalix.daffodildb.server.predicate3;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.rowdata.ColumnMetaData;
import java.lang.reflect.Proxy;
import org.junit.Test;

/** The metadata of a projection: its columns 1.. stand for the parent's columns it names. */
public class ProjectedSelectCharacteristicsTest {

  @Test
  public void projectsTheParentsColumns() throws Exception {
    // a parent whose column i is named "c" + i, of type 10 * i
    ColumnMetaData parent = (ColumnMetaData) Proxy.newProxyInstance(
        ColumnMetaData.class.getClassLoader(), new Class[] {ColumnMetaData.class},
        (proxy, method, args) -> method.getName().equals("getColumnName2")
            ? "c" + args[0] : (Integer) args[0] * 10);
    ProjectedSelectCharacteristics p =
        new ProjectedSelectCharacteristics(new String[] {"d", "a"}, new int[] {4, 1});
    p.bindParentCharacteristics(parent);
    assertEquals(2, p.getColumnCount());
    assertEquals(10, p.getColumnType(2));
    assertEquals(2, p.findColumnPosition("C1"));
    assertEquals(4, p.findColumnIndex("c4"));
    assertEquals(-1, p.findColumnPosition("c2"));
  }
}
