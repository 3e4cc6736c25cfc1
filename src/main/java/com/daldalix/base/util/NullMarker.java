package com.daldalix.base.util;

/**
 * The value that stands for an SQL null where a null reference means something else (no value
 * found, no match).
 */
public final class NullMarker {
  public static final NullMarker value = new NullMarker();

  private NullMarker() {
  }

  public String toString() {
    return "NULL";
  }
}
