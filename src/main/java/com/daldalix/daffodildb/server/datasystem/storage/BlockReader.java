package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * Marks the classes that read the blocks of the data file (BlockChain, TableDirectory).
 */
public interface BlockReader {
}
