package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;

/**
 * A failed match. One instance per parse is shared by all rules: code steers the binary search of
 * a choice (below zero: the input sorts before the rule, above zero: after it, 2: a keyword matched
 * without a delimiter after it), and errorIndex keeps the furthest character offset at which a
 * rule failed, which is where the offending token starts.
 */
public class ParseFailure extends DatabaseException {
  int errorIndex = -1;
  String message;
  int code;
  Object returnType;
  String input;

  ParseFailure() {
    super("DSE0", null);
  }

  void setInput(String input) {
    this.input = input;
  }

  void setCode(int code) {
    this.code = code;
  }

  void setError(int index) {
    if (index > errorIndex) {
      errorIndex = index;
    }
  }

  /**
   * The offending text: the message set by the tokenizer, else the input from errorIndex to the
   * next blank.
   */
  String near() {
    if (message != null) {
      return message;
    }
    if (input == null || errorIndex < 0 || errorIndex >= input.length()) {
      return "end of statement";
    }
    int end = errorIndex;
    while (end < input.length() && !Character.isWhitespace(input.charAt(end))) {
      end++;
    }
    return input.substring(errorIndex, end);
  }

  public String getMessage() {
    return "Syntax error at position " + errorIndex + " near '" + near() + "'";
  }

  public Object[] getParameters() {
    return new Object[] {getMessage()};
  }

  public Object[] getArgs() {
    return getParameters();
  }
}
