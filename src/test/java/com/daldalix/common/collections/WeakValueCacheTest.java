/*
 * Exercises WeakValueCache, a map ordered by the comparator passed to its constructor whose
 * entries can disappear once nothing else holds their value. The first test checks lookup, the
 * first and last entries, and cursor walks in both directions under a case-insensitive order. The
 * second drops the only reference to one value and polls until its entry is gone.
 */
package com.daldalix.common.collections;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WeakValueCacheTest {

  /**
   * Collects the keys in cursor order and appends each key's value to the caller's list, so both
   * lists stay index-aligned. An empty cache gives an empty key list because moveFirst returns
   * false.
   */
  private static List walk(WeakValueCache.CacheCursor cur, List values) throws Exception {
    List keys = new ArrayList();
    if (!cur.moveFirst())
      return keys;
    do {
      keys.add(cur.currentKey());
      values.add(cur.currentValue());
    } while (cur.moveNext());
    return keys;
  }

  @Test(timeout = 10000)
  public void keepsValuesInKeyOrder() throws Exception {
    WeakValueCache cache = new WeakValueCache(String.CASE_INSENSITIVE_ORDER);
    Object va = new Object(), vb = new Object(), vc = new Object();
    cache.put("b", vb);
    cache.put("c", vc);
    cache.put("a", va);
    // The comparator ignores case, so "A" finds the entry stored under "a".
    assertSame(va, cache.get2("A"));
    assertEquals("a", cache.first());
    assertEquals("c", cache.last());
    assertSame(vc, cache.lastValue());

    List values = new ArrayList();
    assertEquals(Arrays.asList("a", "b", "c"), walk(cache.cursor(), values));
    assertEquals(Arrays.asList(va, vb, vc), values);

    WeakValueCache.CacheCursor back = cache.cursor();
    assertTrue(back.moveLast());
    assertTrue(back.movePrevious());
    assertEquals("b", back.currentKey());

    cache.removeKey("B");
    assertNull(cache.get2("b"));
    values.clear();
    assertEquals(Arrays.asList("a", "c"), walk(cache.cursor(), values));
  }

  @Test
  public void dropsEntryOnceValueIsCollected() throws Exception {
    WeakValueCache cache = new WeakValueCache(String.CASE_INSENSITIVE_ORDER);
    Object kept = new Object();
    cache.put("kept", kept);
    cache.put("gone", new Object());
    // A collection is not guaranteed on request, so the loop retries up to 100 times, 20 ms apart
    // (about two seconds in all), and stops early once the entry is gone.
    for (int i = 0; i < 100 && cache.contains("gone"); i++) {
      System.gc();
      Thread.sleep(20);
    }
    assertFalse(cache.contains("gone"));
    assertNull(cache.get2("gone"));
    // Only "kept" remains, because the local variable still holds its value strongly.
    assertEquals(1, cache.count());
    assertSame(kept, cache.get2("kept"));
  }
}
