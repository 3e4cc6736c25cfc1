package com.daldalix.daffodildb.server.cache;

/**
 * Lengths of the stored key and value of a record.
 */
public class ResultInfo {
  public int keyLength;
  public int valueLength;

  public ResultInfo(int keyLength, int valueLength) {
    this.keyLength = keyLength;
    this.valueLength = valueLength;
  }
}
