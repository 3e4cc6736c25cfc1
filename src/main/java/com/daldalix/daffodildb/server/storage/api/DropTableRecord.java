package com.daldalix.daffodildb.server.storage.api;

/**
 * What a statement keeps of a table it reads, to see later whether the table was dropped.
 */
public interface DropTableRecord {

  boolean isDropped() throws com.daldalix.common.exception.DatabaseException;
}
