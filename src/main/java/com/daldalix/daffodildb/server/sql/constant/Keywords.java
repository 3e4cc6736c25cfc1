package com.daldalix.daffodildb.server.sql.constant;

/**
 * SQL key words that the statement nodes compare or report.
 */
public interface Keywords {
  String ASC = "ASC";
  String TABLE = "TABLE";
  String DISTINCT = "DISTINCT";
}
