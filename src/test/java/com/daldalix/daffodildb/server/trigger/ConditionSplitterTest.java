/*
 * Checks ConditionSplitter.splitConditions with a filter that returns fixed IN conditions for any
 * update event and compares keys with KeyComparator(true).
 */
package com.daldalix.daffodildb.server.trigger;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.datasystem.index2.KeyComparator;
import com.daldalix.daffodildb.server.predicate3.InCondition;
import java.util.Comparator;
import org.junit.Test;

public class ConditionSplitterTest {

  static InCondition in(Object... keys) {
    InCondition c = new InCondition();
    // The rows get a copy of the keys array, so the two arrays are separate objects.
    c.setRowsAndKeys(keys.clone(), keys);
    return c;
  }

  static ConditionFilter filter(DataEvent... events) {
    return new ConditionFilter() {
      public DataEvent[] getEvents(UpdateEvent event) {
        return events;
      }

      public Comparator getComparator() {
        return new KeyComparator(true);
      }
    };
  }

  /** Two IN conditions that give no part: null, where addAll(null) threw NullPointerException. */
  @Test
  public void twoInConditionsWithNoKeys() throws Exception {
    UpdateEvent event = new UpdateEvent(null, null, "1", new int[] {5}, new Object[] {2}, null, null);
    assertNull(ConditionSplitter.splitConditions(filter(in(), in()), event));
    // Keys {1, 2} and {2, 3} split into an IN on 1 and an IN on 2, followed by a RowContext.
    DataEvent[] split = ConditionSplitter.splitConditions(filter(in(1, 2), in(2, 3)), event);
    assertEquals(3, split.length);
    assertArrayEquals(new Object[] {1}, ((InCondition) split[0]).getKeys());
    assertArrayEquals(new Object[] {2}, ((InCondition) split[1]).getKeys());
    assertTrue(split[2] instanceof RowContext);
  }
}
