package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.util.Stack;

/**
 * A choice whose results are memoized per start position. It chooses as PrefixChoiceRule does,
 * through a PrefixChoiceRule that shares its label, children and the three arrays that the grammar
 * builder fills in.
 */
public class ChoiceRule extends CachedQueryNode {
  Object[] sortedRules, followerRules, alternatives;
  private PrefixChoiceRule choice;

  ChoiceRule(ClassLoader classLoader) {
    super(classLoader);
  }

  private PrefixChoiceRule choice() {
    if (choice == null) {
      choice = new PrefixChoiceRule(loader);
    }
    choice.label = label;
    choice.key = key;
    choice.children = children;
    choice.disabled = disabled;
    choice.sortedRules = sortedRules;
    choice.followerRules = followerRules;
    choice.alternatives = alternatives;
    return choice;
  }

  Object evaluate(ParseContext ctx) {
    return choice().evaluate(ctx);
  }

  /** The PrefixChoiceRule answers for itself; this rule takes its place in the answer. */
  private Object[] inPlaceOfChoice(Object answer) {
    Object[] rules = (Object[]) answer;
    if (rules != null) {
      for (int i = 0; i < rules.length; i++) {
        if (rules[i] == choice) {
          rules[i] = this;
        }
      }
    }
    return rules;
  }

  public Object resolve(String name, Stack stack) {
    return inPlaceOfChoice(choice().resolve(name, stack));
  }

  public Object resolveAlternate(String name, Stack stack) {
    return inPlaceOfChoice(choice().resolveAlternate(name, stack));
  }

  void reset() {
    DebugUtils.traceMessage("Displaying Rule For OrWithHashMap " + label);
  }
}
