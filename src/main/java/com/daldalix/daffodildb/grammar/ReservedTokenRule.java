package com.daldalix.daffodildb.grammar;

/**
 * A terminal inside the "identifier part" rule of the tokenizer; it matches as EndOfInputRule.
 */
public class ReservedTokenRule extends EndOfInputRule {

  public ReservedTokenRule(ClassLoader classLoader) {
    super(classLoader);
  }
}
