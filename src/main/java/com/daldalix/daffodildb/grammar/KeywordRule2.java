/*
 * Each method hands off to UnionNode's static helpers, so children match from last to first, and
 * the rule follows a named rule only when its first source child has that key.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.util.Stack;

/**
 * A sequence whose results are memoized per start position: UnionNode on CachedQueryNode.
 */
public class KeywordRule2 extends CachedQueryNode {

  KeywordRule2(ClassLoader classLoader) {
    super(classLoader);
  }

  Object evaluate(ParseContext ctx) {
    return UnionNode.matchSequence(this, ctx);
  }

  public Object resolve(String name, Stack stack) {
    return UnionNode.followers(this, name);
  }

  /**
   * This rule is an alternate exactly when it does not follow the named rule.
   */
  public Object resolveAlternate(String name, Stack stack) {
    return UnionNode.alternates(this, name);
  }

  void reset() {
    DebugUtils.traceMessage("Displaying Rule For UnionWithHashMap " + label);
  }
}
