package com.daldalix.database.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayFormatterTest {

  /** Key positions {3,5}: column 5 is key element 1, a column outside the key gives -1. */
  @Test
  public void indexOfFindsPositionOrMinusOne() {
    assertEquals(1, ArrayFormatter.indexOf(new int[] {3, 5}, 5));
    assertEquals(-1, ArrayFormatter.indexOf(new int[] {3, 5}, 4));
    assertEquals(2, ArrayFormatter.indexOf(new String[] {"A", "B", "C"}, "C"));
    assertEquals(-1, ArrayFormatter.indexOf(new String[] {"A"}, "a"));
    assertEquals(-1, ArrayFormatter.indexOf((String[]) null, "A"));
  }

  /** Each element is bracketed and nested arrays recurse; a key that is not an array stays as is. */
  @Test
  public void formatBracketsElements() {
    assertEquals("[1][[2][null]]", ArrayFormatter.format(new Object[] {1, new Object[] {2, null}}));
    assertEquals("7", ArrayFormatter.format(7));
  }
}
