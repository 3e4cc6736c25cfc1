package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The record layer of a stored table over its chain: it describes the rows (the table's
 * SerializedRecordFormat and KeyLayout) and passes the chain calls to the block linked below it.
 */
public class TableCursor implements BlockNode {

  QualifiedIdentifier name;

  private int level;

  private KeyLayout key;

  private SerializedRecordFormat format;

  BlockNode next;

  public TableCursor(QualifiedIdentifier name, int level, KeyLayout key, SerializedRecordFormat format) {
    this.name = name;
    this.level = level;
    this.key = key;
    this.format = format;
  }

  public void link(BlockNode next) {
    this.next = next;
  }

  public BlockNode detach() {
    BlockNode below = next;
    next = null;
    return below;
  }

  /** This block at its own level, else the one at that level below it. */
  public BlockNode atLevel(int level) {
    return level == this.level ? this : next.atLevel(level);
  }

  public SerializedRecordFormat describeTable() throws DatabaseException {
    return format;
  }

  public int getChunkCount() throws DatabaseException {
    return next.getChunkCount();
  }

  public void reloadFirst() throws DatabaseException {
    next.reloadFirst();
  }

  public KeyLayout getStatistics() throws DatabaseException {
    return key;
  }
}
