package com.daldalix.daffodildb.server.predicate3;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;
import org.junit.Test;

/** A row turned into the value of one column: the one at the descriptor's position. */
public class ColumnValueMapperTest {

  @Test
  public void valueOfTheColumn() throws Exception {
    ColumnDescriptor column = new ColumnDescriptor();
    column.setPosition(1);
    assertEquals("b", new ColumnValueMapper(column).transform(new Object[] {"a", "b", "c"}));
  }
}
