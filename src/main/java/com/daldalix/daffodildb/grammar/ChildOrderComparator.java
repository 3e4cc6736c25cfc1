package com.daldalix.daffodildb.grammar;

import java.util.Comparator;

/**
 * Orders the terminals of a tokenizer choice by their upper-case words, character by character
 * with a prefix first, as their failure codes steer the binary search.
 */
class ChildOrderComparator implements Comparator {

  public int compare(Object rule1, Object rule2) {
    return compareChars((char[]) ((QueryNode) rule1).getValue(),
                        (char[]) ((QueryNode) rule2).getValue());
  }

  static int compareChars(char[] a, char[] b) {
    int n = Math.min(a.length, b.length);
    for (int i = 0; i < n; i++) {
      if (a[i] != b[i]) {
        return a[i] - b[i];
      }
    }
    return a.length - b.length;
  }
}
