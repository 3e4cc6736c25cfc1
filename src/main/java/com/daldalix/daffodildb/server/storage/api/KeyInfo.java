package com.daldalix.daffodildb.server.storage.api;

/**
 * Describes the key of an index: the positions, in the table row, of the key columns.
 */
public interface KeyInfo {

  int[] getKeyPositions();
}
