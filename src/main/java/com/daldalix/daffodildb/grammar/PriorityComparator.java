package com.daldalix.daffodildb.grammar;

import java.util.Comparator;

/**
 * Orders the token rules of a choice by the token names they match, as their failure codes steer
 * the binary search.
 */
class PriorityComparator implements Comparator {

  public int compare(Object rule1, Object rule2) {
    return ChildOrderComparator.compareChars((char[]) ((QueryNode) rule1).getResult(),
                                             (char[]) ((QueryNode) rule2).getResult());
  }
}
