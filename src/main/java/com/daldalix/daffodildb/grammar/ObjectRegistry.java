package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;

/**
 * Holds the SQL grammar, built once on first use from the resources in
 * /com/daldalix/daffodildb/utils/parser/, and parses with it.
 */
public class ObjectRegistry {
  static final String START_RULE = "SQL executable statement";
  private static QueryNode grammar;

  static synchronized QueryNode grammar() {
    if (grammar == null) {
      grammar = new RuleGrammarBuilder(new ClassNameMapper()).buildGrammar(START_RULE);
    }
    return grammar;
  }

  /** Parses one statement into its parse-tree object; a syntax error throws ParseFailure. */
  public static Object parseQuery(String query) throws DatabaseException {
    return grammar().execute(query);
  }
}
