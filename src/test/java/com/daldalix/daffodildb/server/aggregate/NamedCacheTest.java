/*
 * Checks that NamedCache opens a table's store through the Catalog once per name, matching names
 * without regard to case, and opens it again only after removeEntry. A dynamic proxy stands in for
 * the Catalog and records the first argument of every call made on it.
 */
package com.daldalix.daffodildb.server.aggregate;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;
import com.daldalix.database.general.QualifiedIdentifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import org.junit.Test;

/** A table's store is opened once and kept under its name, whatever its case, until removed. */
public class NamedCacheTest {

  @Test
  public void opensATablesStoreOnce() throws Exception {
    final ArrayList opened = new ArrayList();
    Catalog catalog = (Catalog) Proxy.newProxyInstance(Catalog.class.getClassLoader(),
        new Class[] {Catalog.class}, (proxy, method, args) -> {
          // Every Catalog call adds its first argument, so the list's size counts how many times
          // the cache went to the catalog.
          opened.add(args[0]);
          return null;
        });
    NamedCache cache = new NamedCache(catalog);
    CachedEntry first = cache.getEntry(new QualifiedIdentifier("c", "s", "Item"));
    // "Item" and "ITEM" give the same entry and no second catalog call.
    assertSame(first, cache.getEntry(new QualifiedIdentifier("c", "s", "ITEM")));
    assertEquals(1, opened.size());
    cache.removeEntry(new QualifiedIdentifier("c", "s", "item"));
    // After removal under a third spelling, "item", the next lookup opens the store again, giving
    // a new entry and a second recorded call.
    assertNotSame(first, cache.getEntry(new QualifiedIdentifier("c", "s", "item")));
    assertEquals(2, opened.size());
  }
}
