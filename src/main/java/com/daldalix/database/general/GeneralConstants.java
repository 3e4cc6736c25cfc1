package com.daldalix.database.general;

/**
 * Names shared by every table of a database.
 */
public interface GeneralConstants {
  /**
   * The system columns every table begins with, at positions 0 to 4 (the layouts of
   * SystemTableDefinitions): the row id, then the transaction and session ids that mark a row's
   * version.
   */
  String[] SYSTEM_FIELD_NAMES = {"rowId", "transactionId", "invalidTransactionId", "sessionId",
      "invalidSessionId"};

  /** The value written when a row is inserted with no column given: every column takes its default. */
  Object DEFAULT_VALUE = null;
}
