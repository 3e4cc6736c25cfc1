package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.util.Stack;

/**
 * A sequence. Children are held in reverse source order and matched from the last to the first;
 * the Object[] of their results, index for index, becomes an object of the rule's class. A
 * sequence that begins with a left-recursive choice takes that choice's pending result (ctx.value)
 * as its first child; any other sequence fails while a result is pending.
 */
public class UnionNode extends QueryNode {

  UnionNode(ClassLoader classLoader) {
    super(classLoader);
  }

  Object evaluate(ParseContext ctx) {
    return matchSequence(this, ctx);
  }

  static Object matchSequence(QueryNode rule, ParseContext ctx) {
    Object[] nodes = rule.children;
    Object[] result = new Object[nodes.length];
    int i = nodes.length - 1;
    if (ctx.value != null) {
      if (!((QueryNode) nodes[i]).label.equals(ctx.label)) {
        return ctx.failure;
      }
      result[i--] = ctx.value;
      ctx.value = null;
      ctx.label = null;
    }
    for (; i >= 0; i--) {
      Object value = ((QueryNode) nodes[i]).run(ctx);
      if (value instanceof ParseFailure) {
        return value;
      }
      result[i] = value;
    }
    return result;
  }

  /** A sequence that begins with the named rule follows it: {rule}, else null. */
  static Object[] followers(QueryNode rule, String name) {
    QueryNode first = (QueryNode) rule.children[rule.children.length - 1];
    return name.equalsIgnoreCase(first.key) ? new Object[] {rule} : null;
  }

  static Object[] alternates(QueryNode rule, String name) {
    return followers(rule, name) == null ? new Object[] {rule} : null;
  }

  public Object resolve(String name, Stack stack) {
    return followers(this, name);
  }

  public Object resolveAlternate(String name, Stack stack) {
    return alternates(this, name);
  }

  void reset() {
    DebugUtils.traceMessage("Displaying Rule For Union " + label);
  }
}
