/*
 * Mutable holder of public key-description fields with no methods or checks; callers fill and read
 * every field directly.
 */
package com.daldalix.daffodildb.server.datasystem.storage;

public class KeyLayout {

  public int[] keyTypes;

  public int rowWidth;

  public int keyCount;

  public int[] offsets;

  public int[] columnIndexes;

  public boolean[] descending;

  public boolean[] nullable;

  public int flags;

  public boolean unique;

}
