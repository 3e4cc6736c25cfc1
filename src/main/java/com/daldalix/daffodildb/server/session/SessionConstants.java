package com.daldalix.daffodildb.server.session;

/**
 * Column lists the session's row operations fall back to.
 */
public interface SessionConstants {
  /** The column written when a row is inserted with no column given: its row id. */
  int[] DEFAULT_COLUMNS = {0};
}
