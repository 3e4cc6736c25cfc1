/*
 * Evaluation goes to CharStringRule.matchSingle, which fails while a choice's result is pending in
 * ctx.value and otherwise runs the one child and wraps a success in a one-element array.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.util.Stack;

/**
 * CharStringRule with its results memoized per start position.
 */
public class CharStringHashRule extends CachedQueryNode {

  CharStringHashRule(ClassLoader classLoader) {
    super(classLoader);
  }

  Object evaluate(ParseContext ctx) {
    return CharStringRule.matchSingle(this, ctx);
  }

  public Object resolveAlternate(String name, Stack stack) {
    return new Object[] {this};
  }

  void reset() {
    DebugUtils.traceMessage("Displaying Rule For SimpleWithHashMap " + label);
  }
}
