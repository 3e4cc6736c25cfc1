/*
 * Merges two range bounds into one ConditionBound whose parts are those of both, first then
 * second, and which stays pushable only when both inputs are.
 */
package com.daldalix.daffodildb.server.sql99.query.plans.conditions;

import com.daldalix.daffodildb.server.sql99.predicates.conditions.ConditionBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;

/**
 * Combines the conditions of plans.
 */
public class ConditionUtils {

  /** Both conditions (either may be null); pushable only when both are. */
  public static RangeBound andConditions(RangeBound first, RangeBound second) {
    // A null side leaves the other returned as is, so two nulls give null and no new bound is
    // built.
    if (first == null)
      return second;
    if (second == null)
      return first;
    // Both sides must be ConditionBound, or the casts fail; with 2 parts in first and 3 in second,
    // parts holds 5: first's two, then second's three.
    Object[] a = ((ConditionBound) first).getParts(), b = ((ConditionBound) second).getParts();
    Object[] parts = new Object[a.length + b.length];
    System.arraycopy(a, 0, parts, 0, a.length);
    System.arraycopy(b, 0, parts, a.length, b.length);
    ConditionBound both = new ConditionBound(parts);
    // PUSHABLE and PUSHABLE gives PUSHABLE; PUSHABLE with any other type gives 0.
    both.setType(((ConditionBound) first).getType() == RangeBound.PUSHABLE
                 && ((ConditionBound) second).getType() == RangeBound.PUSHABLE ? RangeBound.PUSHABLE : 0);
    return both;
  }
}
