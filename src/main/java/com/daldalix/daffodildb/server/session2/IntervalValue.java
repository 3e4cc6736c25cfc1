package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.cache.ServerBlob;
import com.daldalix.common.exception.DatabaseException;

/**
 * A blob parameter of a logged statement, as replay reads it: the bytes at a start position and
 * length in the side file (log_blob) of the log folder.
 */
public class IntervalValue extends ServerBlob {
  public IntervalValue(int start, int length, String directory) throws DatabaseException {
    super(BlobLengthCounter.read(directory, "blob", start, length));
  }
}
