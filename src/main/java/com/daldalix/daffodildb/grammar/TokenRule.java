package com.daldalix.daffodildb.grammar;

import com.daldalix.daffodildb.server.expression.TypedValue;

/**
 * Stands in the statement parse for a rule of the tokenizer and matches one token by name. Kind 0
 * yields the token object; kind 3 (regular identifier) and kind 4 (delimited identifier) yield its
 * text, and kind 3 also takes a non-reserved word (type code 2), while a reserved word is refused.
 */
public class TokenRule extends QueryNode {
  char[] nameChars;
  int kind;

  TokenRule(String qualifiedName, String name, char[] nameChars, ClassLoader classLoader,
            int kind) {
    super(classLoader);
    this.className = qualifiedName;
    this.label = name;
    this.key = name;
    this.nameChars = nameChars;
    this.kind = kind;
  }

  Object evaluate(ParseContext pc) {
    int p = pc.position;
    int code = -1;
    if (pc.value == null && p < pc.tokenNames.length) {
      code = EndOfInputRule.compare(pc.tokenNames[p], 0, nameChars, true);
      if (code == 0 || kind == 3 && ((TypedValue) pc.tokens[p]).typeCode() == 2) {
        pc.position = p + 1;
        return kind == 0 ? pc.tokens[p] : pc.tokens[p].toString();
      }
    }
    pc.failure.setCode(code);
    pc.failure.setError(pc.errorAt(p));
    return pc.failure;
  }

  /** The token name for kind 0, by which a choice sorts and binary-searches its token rules. */
  public Object getResult() {
    return kind == 0 ? nameChars : null;
  }

  public Object resolveAlternate(String fieldName, java.util.Stack stack) {
    return new Object[] {this};
  }

  void reset() {
  }
}
