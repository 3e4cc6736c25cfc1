package com.daldalix.daffodildb.data;

public class DataUtils {
  /** The buffer of a SQL null value. */
  public static final DataValue nullBuffer = new DataValue(true);
}
