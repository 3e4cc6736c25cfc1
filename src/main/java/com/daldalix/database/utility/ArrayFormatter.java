package com.daldalix.database.utility;

import java.lang.reflect.Array;

/**
 * Static helpers for arrays: text for debug output and log lines, and the position of an element.
 */
public class ArrayFormatter {

  /**
   * Each element is wrapped in brackets and nested arrays recurse, so {1, {2, 3}} becomes
   * "[1][[2][3]]". A null array gives "null"; anything that is not an array gives its own text.
   */
  public static String format(Object array) {
    if (array == null || !array.getClass().isArray()) {
      return String.valueOf(array);
    }
    StringBuffer sb = new StringBuffer();
    int length = Array.getLength(array);
    for (int i = 0; i < length; i++) {
      sb.append('[').append(format(Array.get(array, i))).append(']');
    }
    return sb.toString();
  }

  /**
   * Prints one line to standard output; an array is printed as format gives it.
   */
  public static void print(Object obj) {
    System.out.println(format(obj));
  }

  /**
   * Position of the first element equal to value, or -1 when there is none or array is null.
   */
  public static int indexOf(Object[] array, Object value) {
    if (array == null) {
      return -1;
    }
    for (int i = 0; i < array.length; i++) {
      if (value == null ? array[i] == null : value.equals(array[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Position of the first element equal to value, or -1 when there is none or array is null.
   */
  public static int indexOf(int[] array, int value) {
    if (array == null) {
      return -1;
    }
    for (int i = 0; i < array.length; i++) {
      if (array[i] == value) {
        return i;
      }
    }
    return -1;
  }
}
