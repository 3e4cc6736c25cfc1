package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * Where a row cursor (PageStore) reads: the store, the table and the first cluster of its chain.
 */
public class CursorState {

  final TableStore store;

  final QualifiedIdentifier key;

  final int firstCluster;

  CursorState(TableStore store, QualifiedIdentifier key, int firstCluster) {
    this.store = store;
    this.key = key;
    this.firstCluster = firstCluster;
  }
}
