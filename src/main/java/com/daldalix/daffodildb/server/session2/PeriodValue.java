package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.cache.ServerBlob;
import com.daldalix.common.exception.DatabaseException;

/**
 * A clob parameter of a logged statement, as replay reads it: its text (one byte a character, as
 * a clob keeps it) at a start position and length in the side file (log_clob) of the log folder.
 */
public class PeriodValue extends ServerBlob {
  public PeriodValue(int start, int length, String directory) throws DatabaseException {
    super(BlobLengthCounter.read(directory, "clob", start, length));
  }
}
