/*
 * Presents a primary and a secondary index as one IndexInfo. Cursors and ranges join record sets
 * from both indexes into a UnionRecordSet together with the MergeResolver filter. Metadata,
 * columns, types and statistics come from the primary index alone. Bulk methods walk a source
 * iterator and remove, replace or update rows through primary-index cursors. The closed flag makes
 * newCursor, getRange and isEmpty throw DSE5584, and finalize removes the secondary index from the
 * owning store under this view's identifier.
 */
package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.comparator.KeyComparator;
import com.daldalix.daffodildb.server.engine.merge.MergeResolver;
import com.daldalix.daffodildb.server.storage.cursor.ResultInfo;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.daffodildb.server.storage.cursor.RowCursor;
import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.daffodildb.server.storage.api.BaseCursor;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.api.DropTableRecord;
import com.daldalix.daffodildb.server.storage.api.IndexEntry;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.storage.api.ReadableRecordSet;
import com.daldalix.daffodildb.server.storage.api.RowUpdater;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.UpdatableRecordSet;
import com.daldalix.daffodildb.server.storage.api.ValuesLoadable;
import com.daldalix.daffodildb.server.storage.api.WritableRecordSet;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.types.datatype.DataType;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

    /**
     This is the view class for index.
     */

 /**
  * <p>Description: Combines a primary and a secondary index into one view.</p>
  */
public class IndexView implements IndexInfo {

  /**
   * Set on each RowCursor returned by getRange and newCursor, and used as the key when finalize
   * removes the secondary index.
   */
  QualifiedIdentifier identifier;
  private DropTableRecord indexState;
  /**
   * Passed to each UnionRecordSet and asked by deleteMatching whether a primary row matches.
   */
  MergeResolver filter;
  /**
   * Primary-index cursor shared by updateRows calls; it may be null if the constructor's attempt
   * to create it failed.
   */
  RowIterator cursor;
  boolean closed = false;

  private DataStore owner;

  private IndexInfo primaryIndex;
  private IndexInfo secondaryIndex;

  /**
   * Walks rowIterator from its first row, removes each row through a fresh primary cursor, then
   * deletes it from rowIterator. rowIterator must also be an UpdatableRecordSet, and the primary
   * cursor a RowCursor and RowUpdater.
   */
  public void removeRows(TransactionContext transactionContext,
                    RowIterator rowIterator) throws
      DatabaseException {
    RowIterator leftCursor = primaryIndex.newCursor();
    boolean go = rowIterator.seekFirst();
    // An empty iterator returns before the primary record set is prepared for update.
    if (!go) {
      return;
    }
    int[] priIndexes = ( (int[]) leftCursor.getKeys()[0]);
    ( (WritableRecordSet) ( (RowCursor) leftCursor).getRecordSet()).
        prepareForUpdate();
    do {
      rowIterator.getRow();
      RowUpdater updator1 = ((RowUpdater) leftCursor);
      updator1.removeRow(transactionContext,
                         rowIterator.getRow());
      ( (UpdatableRecordSet) rowIterator).delete();
    }
    while (rowIterator.moveNext());
  }

  /**
   * Overwrites column 1 of every matched row with newValue and uses column 0 as the key. A row is
   * replaced only when isUnique is true and cursor.seek succeeds. Otherwise the row is removed,
   * and when isUnique is false seek is never called.
   */
  public void updateRows(TransactionContext transactionContext,
                         RowIterator rowIterator, Object newValue,
                         boolean isUnique) throws
      DatabaseException {
    boolean go = rowIterator.seekFirst();
    if (!go) {
      return;
    }
    // Created on demand here and kept in the field for later calls.
    if (cursor == null) {
      cursor = primaryIndex.newCursor();
    }
    // Reused for every row; only its single element is overwritten.
    Object[] keys = new Object[1];
    do {
      Object[] rowvalues = (Object[]) rowIterator.getRow();
      // Example: row {k, old} with newValue v becomes {k, v}, and keys becomes {k} for the seek.
      rowvalues[1] = newValue;
      keys[0] = rowvalues[0];
      if (! (isUnique && cursor.seek(keys))) {
        ( (RowUpdater) cursor).removeRow(transactionContext, rowvalues);
      }
      else {
        ( (RowUpdater) cursor).replaceRow(transactionContext, rowvalues);
      }
    }
    while (rowIterator.moveNext());

  }

  /**
   * For each entry of leftCursor, seeks primaryCursor to that entry's key value, sets the
   * priIndexes columns to valuesToAssign, and deletes the entry from leftCursor. leftCursor must
   * be a WritableRecordSet and UpdatableRecordSet; primaryCursor must be a RowCursor and
   * RowUpdater.
   */
  public void updateAll(TransactionContext transactionContext,
                        RowIterator leftCursor, RowIterator primaryCursor,
                        int[] priIndexes, Object[] valuesToAssign) throws
      DatabaseException {
    boolean go = leftCursor.seekFirst();
    if (!go) {
      return;
    }
    int[] primaryKeys = (int[]) primaryCursor.getKeys()[0];
    ( (WritableRecordSet) ( (RowCursor) primaryCursor).getRecordSet()).
        prepareForUpdate();
    do {
      primaryCursor.seek( ( (IndexEntry) ( (WritableRecordSet) leftCursor).getCurrentEntry()).getKeyValue());
      RowUpdater updator = ( (RowUpdater) primaryCursor);
      updator.updateColumns(transactionContext, priIndexes, valuesToAssign);
      ( (UpdatableRecordSet) leftCursor).delete();
    }
    while (leftCursor.moveNext());

  }

  /**
   * For each entry of leftCursor, asks the filter whether primaryCursor matches that entry's key
   * value and, if so, removes primaryCursor's current row.
   */
  public void deleteMatching(TransactionContext transactionContext,
                             RowIterator leftCursor, RowIterator primaryCursor,
                             int[] priIndexes, Object[] valuesToAssign) throws
      DatabaseException {
    boolean go = leftCursor.seekFirst();
    if (!go) {
      return;
    }
    do {
      Object leftRow = ( (IndexEntry) (
          (WritableRecordSet) leftCursor)
          .getCurrentEntry()).getKeyValue();
      // The key value is cast to Object[], so leftCursor's keys must be arrays.
      boolean has = filter.matches(primaryCursor, (Object[])leftRow);
      
      if (!has) {
        // In a do-while, continue jumps to the moveNext condition, so an unmatched entry simply
        // advances.
        continue;
      }
      RowUpdater updator = ( (RowUpdater) primaryCursor);
      updator.removeCurrent(transactionContext);
    }
    while (leftCursor.moveNext());

  }

  /**
   * For each key cursor, reads its first key entry as column indexes, fetches those values from
   * relation, and loads them into the cursor. Each cursor must be both a ReadableRecordSet and a
   * ValuesLoadable.
   */
  void loadValues(BaseCursor[] keyCursors, ResultInfo relation) throws
      DatabaseException {
    for (int i = 0; i < keyCursors.length; i++) {
      int[] indexes = (int[]) ( (ReadableRecordSet) keyCursors[i]).getKeys()[0];
      Object[] values = relation.getValues(indexes);
      ( (ValuesLoadable) keyCursors[i]).setValues(values);
    }
  }

  static BaseComparator keyComparator = new KeyComparator();

  static int counter;

  /**
   * Secondary comes before primary in the parameter list.
   */
  public IndexView(QualifiedIdentifier identifier1,
                   IndexInfo secondaryIndex, IndexInfo primaryIndex,
                   MergeResolver filter, DataStore owner) {
    this.primaryIndex = primaryIndex;
    this.secondaryIndex = secondaryIndex;
    this.owner = owner;
    this.identifier = identifier1;
    this.filter = filter;
    // Built around this view and handed out unchanged by getState.
    indexState = new DropTableRecordImpl(this);
    // A failure here is ignored, which leaves cursor null until updateRows creates it.
    try {
      cursor = this.primaryIndex.newCursor();
    }
    catch (DatabaseException ex) {
    }

  }

  /**
   * Row count is not known for this view.
   *
   * @return int always -1
   * @throws DatabaseException
   */
  public int getCount() throws DatabaseException {
    return -1;
  }

  /**
   * getDescriptor
   *
   * @return IndexMetadata
   * @throws DatabaseException
   */
  public IndexMetadata getDescriptor() throws
      DatabaseException {
    // The view reports the primary index's descriptor as its own; getMetadata delegates here.
    return primaryIndex.getDescriptor();
  }

  public IndexMetadata getMetadata() throws DatabaseException {
    return getDescriptor();
  }

  /**
   * getColumns
   *
   * @return ColumnInfo[]
   * @throws DatabaseException
   */
  public ColumnInfo[] getColumns() throws
      DatabaseException {
    return primaryIndex.getColumns();
  }

  /**
   * @return ResultInfo
   */
  public ResultInfo getRowSource() throws
      DatabaseException {
    // The buffer takes its result info from the primary index's column and key names.
    IndexMetadata metadata = primaryIndex.getDescriptor();
    return new RowBuffer(metadata,
        DataUtils.createResultInfo(metadata.getColumnNames(),metadata.getKeyNames()));
  }

  /**
   * @param length int
   * @return RowIterator
   * @throws DatabaseException
   */
  public RowIterator getRange(int length) throws
      DatabaseException {
    // Checked before any cursor is opened, so a closed view builds no record sets.
    if (closed)
     throw new DatabaseException("DSE5584", null);
     
    ReadableRecordSet primaryRanage = ( (RowCursor) primaryIndex.getRange(
        length)).getRecordSet();
    ReadableRecordSet secondaryRange = ( (RowCursor) secondaryIndex.getRange(
        length)).getRecordSet();
    ReadableRecordSet newSecondaryRange = ( (RowCursor) secondaryIndex.
                                            newCursor()).getRecordSet();
                                            
    // Three record sets feed the union: a fresh secondary cursor, the secondary range and the
    // primary range. The last two each use the given length, in the same argument order as
    // newCursor.
    UnionRecordSet unionRecordSet = new UnionRecordSet(newSecondaryRange,
        secondaryRange, primaryRanage, this, filter);
    RowCursor rowCursor = new RowCursor(unionRecordSet);
    rowCursor.setIdentifier(identifier);
    return rowCursor;
  }

  /**
   * getPrimaryIndex
   * 
   * @return IndexInfo
   */
  public IndexInfo getPrimaryIndex() {
    return primaryIndex;
  }

  /**
   * getSecondaryIndex
   * 
   * @return IndexInfo
   */
  public IndexInfo getSecondaryIndex() {
    return secondaryIndex;
  }

  /**
   * @return RowIterator
   */
  public RowIterator newCursor() throws
      DatabaseException {
    
    if (closed)
     throw new DatabaseException("DSE5584", null);
    
    ReadableRecordSet primaryCursor = ( (RowCursor) primaryIndex.newCursor()).
        getRecordSet();
    ReadableRecordSet secondaryLeftKeyCursor = ( (RowCursor) secondaryIndex.
                                                 newCursor()).getRecordSet();
                                                 
    // A second, separate secondary cursor, so the result set and the left-key set each keep their
    // own position.
    ReadableRecordSet resultCursor = ( (RowCursor) secondaryIndex.newCursor()).
        getRecordSet();                                                  

    UnionRecordSet unionRecordSet = new UnionRecordSet(resultCursor,
        secondaryLeftKeyCursor, primaryCursor, this, filter);
    RowCursor rowCursor = new RowCursor(unionRecordSet);
    rowCursor.setIdentifier(identifier);
    return rowCursor;

  }

  /**
   * count
   * 
   * @return int
   * @throws DatabaseException
   */
  public int count() throws
      DatabaseException {
    // Adds the counts of both indexes, unlike getCount, which always gives -1.
    return secondaryIndex.count() + primaryIndex.count();
  }

  /**
   * @return DataType[]
   * @throws DatabaseException
   */
  public DataType[] getTypes() throws
      DatabaseException {
    return primaryIndex.getTypes();
  }

/**
     * getStatistics
     *
     * @return DataStore
     * @throws DatabaseException
     */
    public DataStore getStatistics() throws
        DatabaseException {
      return primaryIndex.getStatistics();
    }

  /**
   * isEmpty
   * 
   * @return boolean
   * @throws DatabaseException
   */
  public boolean isEmpty() throws
      DatabaseException {
    if (closed)
     throw new DatabaseException("DSE5584", null);
     
    // Emptiness is judged from a new secondary-index cursor alone.
    RowCursor cursor = (RowCursor) this.getSecondaryIndex().newCursor();
    return cursor.isEmpty();

  }

  /**
   * setDuplicateKeysAllowedInBtrees
   * 
   * @throws DatabaseException
   */
  public void allowDuplicateKeys() throws DatabaseException{
    // Throws the unchecked UnsupportedOperationException rather than the declared
    // DatabaseException.
    throw new UnsupportedOperationException(
        "Method setDuplicateKeysAllowedInBtrees() not yet implemented.");
  }

  /**
   * getState
   * 
   * @return DropTableRecord
   */
  public DropTableRecord getState() throws DatabaseException{
    return indexState;
  }



  /**
   * setClosed
   *
   * @param closed boolean
   */
  public void setClosed(boolean closed) throws DatabaseException{
    // Only newCursor, getRange and isEmpty check this flag; passing false reopens the view.
    this.closed = closed;
  }
  
  /**
   * isClosed
   *
   * @return boolean
   */
  public boolean isClosed()throws DatabaseException {
    return this.closed;
  }
  
  /**
   * finalize
   */
  protected void finalize() {
    // The owner given to the constructor must be a CompositeStore for this cast; a
    // DatabaseException from remove is ignored.
    try {
       ((CompositeStore)owner).remove(identifier, secondaryIndex);
    }catch (DatabaseException ex1) {
    }
  }
}
