package com.daldalix.daffodildb.utils.parser;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.ObjectRegistry;

/**
 * Parses SQL text with the grammar of this package's resources (parser.schema and its word lists).
 */
public class SqlParser {

  /** The statement's parse-tree object; a syntax error throws grammar.ParseFailure. */
  public static Object parse(String query) throws DatabaseException {
    return ObjectRegistry.parseQuery(query);
  }
}
