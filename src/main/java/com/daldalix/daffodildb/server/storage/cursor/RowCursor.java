package com.daldalix.daffodildb.server.storage.cursor;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.ReadableRecordSet;
import com.daldalix.daffodildb.server.storage.api.RowUpdater;
import com.daldalix.daffodildb.server.storage.api.UpdatableRecordSet;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The row cursor of a table over one record set: moves and reads go to the record set, and row
 * writes go to it as an UpdatableRecordSet. A row given to removeRow or replaceRow is found by the
 * values at the key columns, getKeys()[0].
 */
public class RowCursor implements RowIterator, RowUpdater {

  private ReadableRecordSet recordSet;
  private QualifiedIdentifier identifier;

  public RowCursor(ReadableRecordSet recordSet) {
    this.recordSet = recordSet;
  }

  public ReadableRecordSet getRecordSet() {
    return recordSet;
  }

  public void setIdentifier(QualifiedIdentifier identifier) {
    this.identifier = identifier;
  }

  /** True when the record set has no entry. */
  public boolean isEmpty() throws DatabaseException {
    return !recordSet.seekFirst();
  }

  public boolean seekFirst() throws DatabaseException {
    return recordSet.seekFirst();
  }

  public boolean moveNext() throws DatabaseException {
    return recordSet.moveNext();
  }

  public Object getRow() throws DatabaseException {
    return recordSet.getRow();
  }

  public Object[] getKeys() throws DatabaseException {
    return recordSet.getKeys();
  }

  public boolean seek(Object key) throws DatabaseException {
    return recordSet.seek(key);
  }

  private boolean locate(Object row) throws DatabaseException {
    int[] keyColumns = (int[]) recordSet.getKeys()[0];
    Object[] values = (Object[]) row;
    Object[] key = new Object[keyColumns.length];
    for (int i = 0; i < keyColumns.length; i++) {
      key[i] = values[keyColumns[i]];
    }
    return recordSet.seek(key);
  }

  public void removeRow(TransactionContext transactionContext, Object row) throws
      DatabaseException {
    if (locate(row)) {
      ( (UpdatableRecordSet) recordSet).delete();
    }
  }

  public void replaceRow(TransactionContext transactionContext, Object row) throws
      DatabaseException {
    if (locate(row)) {
      ( (UpdatableRecordSet) recordSet).setCurrentRow(row);
    }
  }

  public void updateColumns(TransactionContext transactionContext, int[] indices,
                            Object[] values) throws DatabaseException {
    ( (UpdatableRecordSet) recordSet).updateColumns(indices, values);
  }

  public void removeCurrent(TransactionContext transactionContext) throws DatabaseException {
    ( (UpdatableRecordSet) recordSet).delete();
  }
}
