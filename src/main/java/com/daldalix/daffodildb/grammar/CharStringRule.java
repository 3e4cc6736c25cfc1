package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.util.Stack;

/**
 * A rule that is one reference to another. The child's result is wrapped into an object of this
 * rule's class, in the field "_" + label + "0"; the tokenizer builds its identifier and literal
 * tokens this way.
 */
public class CharStringRule extends QueryNode {

  CharStringRule(ClassLoader classLoader) {
    super(classLoader);
  }

  Object evaluate(ParseContext ctx) {
    return matchSingle(this, ctx);
  }

  static Object matchSingle(QueryNode rule, ParseContext ctx) {
    if (ctx.value != null) {
      return ctx.failure;
    }
    Object value = ((QueryNode) rule.children[0]).run(ctx);
    return value instanceof ParseFailure ? value : new Object[] {value};
  }

  public Object resolveAlternate(String name, Stack stack) {
    return new Object[] {this};
  }

  void reset() {
    DebugUtils.traceMessage("Displaying Rule For Simple " + label);
  }
}
