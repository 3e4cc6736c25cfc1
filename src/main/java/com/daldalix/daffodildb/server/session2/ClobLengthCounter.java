package com.daldalix.daffodildb.server.session2;

/**
 * Keeps the characters (ASCII stream) of the clob parameters of the logged statements in the
 * log's side file log_clob, as BlobLengthCounter does for blobs.
 */
public class ClobLengthCounter extends BlobLengthCounter {
  public ClobLengthCounter(String directory) {
    super(directory);
  }

  String kind() {
    return "clob";
  }
}
