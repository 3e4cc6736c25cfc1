package com.daldalix.database.general;

/**
 * The names under which a row statement puts its results in its ResultInfo: the count of rows
 * changed, the columns and values written, and the id of the session that ran it.
 */
public interface ResultKeys {
  String[] KEYS = {"rows", "columns", "values", "sessionId"};
}
