package com.daldalix.daffodildb.utils;

/**
 * An index key as the comparators see it: a run of bytes that may stand for SQL null.
 */
public interface Key {
  byte getByte(int index);

  int getLength();

  byte[] getBytes();

  boolean isNull();
}
