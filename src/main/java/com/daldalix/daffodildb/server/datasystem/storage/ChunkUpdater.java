package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;

/**
 * Replaces the chunk at a position with a link header (8-byte node key, 2-byte chunk index) to
 * where its data now lies.
 */
public interface ChunkUpdater {

  void updateHeader(int index, byte[] header) throws DatabaseException;
}
