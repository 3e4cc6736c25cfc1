package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * What a row cursor (PageStore) reads through: the store of the data file and the table's name.
 */
public class CursorState {

  final TableStore store;

  final QualifiedIdentifier key;

  CursorState(TableStore store, QualifiedIdentifier key) {
    this.store = store;
    this.key = key;
  }
}
