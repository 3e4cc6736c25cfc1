package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * A stored CLOB value. LocatorCodec keeps only its locator in the row.
 */
public interface ClobBytes {

  long getLocator();

}
