package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The chain of a table opened by TableDirectory.openIndexedTable: a BlockChain from its head and
 * tail.
 */
public class BlodIndexTable extends BlockChain {

  public BlodIndexTable(QualifiedIdentifier key, DatabaseSession session, PageAddress head,
                        PageAddress tail) throws DatabaseException {
    super(key, session, head, tail);
  }
}
