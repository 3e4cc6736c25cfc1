package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;

/**
 * One layer of the stack a TableHandle stands on (SortedCursor, TableCursor, BlockChain), each
 * with its level; link puts a layer below this one.
 */
public interface BlockNode {

  void link(BlockNode next) throws DatabaseException;

  BlockNode detach();

  BlockNode atLevel(int level);

  SerializedRecordFormat describeTable() throws DatabaseException;

  int getChunkCount() throws DatabaseException;

  void reloadFirst() throws DatabaseException;

  KeyLayout getStatistics() throws DatabaseException;
}
