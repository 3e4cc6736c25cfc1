package com.daldalix.daffodildb.grammar;

/**
 * A terminal: one word or symbol of the grammar. Its label is "S" + name + name.hashCode(). In the
 * tokenizer it matches its characters where the input stands, skipping no blank (letters a to z
 * of the input upper-cased); the result becomes an object of its class with the matched text in
 * the field "value". In the statement parse it matches the token named like a keyword token with
 * its word and yields that token. A failure code orders the input against the terminal, as the
 * binary search of a choice expects.
 */
public class EndOfInputRule extends QueryNode {
  /** Stands for this terminal in generated names: the word class key, or else the label. */
  String text;
  String ruleName;
  /** The word, upper-cased. */
  char[] keywordChars;
  String keyText;
  private char[] tokenName;

  public EndOfInputRule(ClassLoader classLoader) {
    super(classLoader);
  }

  public void initialize(String name, String rulePackage) {
    super.initialize("S" + name + name.hashCode(), rulePackage);
    fieldNames = new Object[] {"value"};
  }

  /**
   * Sets the word; tokenKey, when given, is the class key of a reserved or non-reserved word and
   * replaces the label in the names of fields that hold this terminal.
   */
  void configure(String word, String tokenKey) {
    holder = word;
    keyText = word.toUpperCase();
    keywordChars = keyText.toCharArray();
    text = tokenKey == null ? label : tokenKey;
    ruleName = text;
    children = new Object[] {word};
    fieldNames = new Object[] {"value"};
    tokenName = sanitizeName("S" + keyText + keyText.hashCode(), null).toCharArray();
  }

  Object evaluate(ParseContext pc) {
    int start = pc.position;
    int code = -1;
    if (pc.value == null) {
      if (pc.tokens == null) {
        char[] cc = pc.chars;
        code = compare(cc, start, keywordChars, false);
        if (code == 0) {
          pc.position = start + keywordChars.length;
          return new Object[] {new String(cc, start, keywordChars.length)};
        }
      }
      else if (start < pc.tokenNames.length) {
        code = compare(pc.tokenNames[start], 0, tokenName, true);
        if (code == 0) {
          pc.position = start + 1;
          return pc.tokens[start];
        }
      }
    }
    pc.failure.setCode(code);
    pc.failure.setError(pc.errorAt(start));
    return pc.failure;
  }

  /**
   * Compares the input from off with the word: the sign of the first difference, -1 when the
   * input ends first. With whole set (token names) the whole input must equal the word, a longer
   * one compares after it; else (characters) the input's letters a to z are upper-cased.
   */
  static int compare(char[] input, int off, char[] word, boolean whole) {
    for (int j = 0; j < word.length; j++) {
      if (off + j >= input.length) {
        return -1;
      }
      char c = input[off + j];
      if (!whole && c >= 'a' && c <= 'z') {
        c -= 'a' - 'A';
      }
      if (c != word[j]) {
        return c < word[j] ? -1 : 1;
      }
    }
    return whole && input.length - off > word.length ? 1 : 0;
  }

  /** The word, so that the tokenizer groups and sorts terminals for its binary search. */
  public Object getValue() {
    return keywordChars;
  }

  public Object resolveAlternate(String fieldName, java.util.Stack stack) {
    return new Object[] {this};
  }

  void reset() {
  }
}
