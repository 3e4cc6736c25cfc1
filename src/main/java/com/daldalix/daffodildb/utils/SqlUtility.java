package com.daldalix.daffodildb.utils;

/** Helpers for writing SQL text. */
public class SqlUtility {
  /** An identifier as a delimited identifier: in double quotes, a quote in it doubled. */
  public static String quoteIdentifier(String identifier) {
    return "\"" + identifier.replace("\"", "\"\"") + "\"";
  }
}
