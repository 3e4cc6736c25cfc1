package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.core.IndexTable;
import com.daldalix.daffodildb.server.storage.core.Row;
import com.daldalix.daffodildb.server.sql99.expression.Expression;
import com.daldalix.common.exception.DatabaseException;

/**
 * Index table over a B-tree. Entry creation and iteration are served directly by this class.
 */
public class BTreeIndex
    implements IndexTable {
  public BTreeIndex() {
  }

  /////////   Table Methods  ///////////////
  public void setReadOnly(TransactionContext context, boolean flag) throws
      DatabaseException {}

  /**
   * Each call returns a new EmptyRow whose key and value read as null and whose setKeyAt keeps
   * nothing, so callers cannot fill it in.
   */
  public Row newEntry() {
    return new EmptyRow();
  }

  ///////////////  Iterator   /////////////
  public AbstractIterator createIterator() {
    // The iterator is given this index instance itself.
    return new KeyIterator(this);
  }

  public ColumnInfo getIndexInformation2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method getIndexInformation() not yet implemented.");
  }

  public void setIndexInformation2(ColumnInfo columnInfo) throws
      DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method setIndexInformation() not yet implemented.");

  }

  public void setSize2(int size) {
    throw new java.lang.UnsupportedOperationException(
        "Method setSize() not yet implemented.");
  }

  public Row insert2(TransactionContext context, Object key, Object value) throws
      DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method insert() not yet implemented.");
  }

  public void update2(TransactionContext context, Object key, Object value,
                     Object oldKey, Object oldValue) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method update() not yet implemented.");
  }

  public Row delete2(TransactionContext context, Object key, Object value) throws
      DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method delete() not yet implemented.");
  }

  public Row deleteRow(TransactionContext context, Row entry) throws
      DatabaseException {
    
    throw new java.lang.UnsupportedOperationException(
        "Method delete() not yet implemented.");
  }

  public void showBTree2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method showBTree() not yet implemented.");
  }

  public java.lang.String[] getColumnNames2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method getColumnNames() not yet implemented.");
  }

  public BaseComparator getComparator2() {
    throw new java.lang.UnsupportedOperationException(
        "Method getComparator() not yet implemented.");
  }

  public Object evaluate(Expression[] expression) throws DatabaseException {
    return null;
  }

  public Object evaluateAll(Expression[] expression) throws DatabaseException {
    return null;
  }

  public Object search(Object key) throws DatabaseException {
    return null;
  }

  public Object lookup(Object key, Object value) throws DatabaseException {
    return null;
  }

  public Object seek(Object key, Object value) throws DatabaseException {
    return null;
  }

  public Row seekRow(Object key, boolean isweak) throws DatabaseException {
    return null;
  }

  ////////////////  key compart methods  //////////////////////
  public Row insertKey(Object key, Object value) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method insert() not yet implemented.");
  }

  public void updateKey(Object row, Object key, Object oldRow, Object oldKey) throws
      DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method update() not yet implemented.");
  }

  public Row deleteKey(Object key, Object value) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method delete() not yet implemented.");
  }

  public Object seekAbsolute2(Object key, Object value) throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method seekAbsolute() not yet implemented.");
  }

  public int getSize2() {
    throw new java.lang.UnsupportedOperationException(
        "Method getSize() not yet implemented.");
  }

  public boolean isBefore(Row key) throws DatabaseException {
    return false;
  }

  public boolean isAfter(Row key) throws DatabaseException {
    return false;
  }

  public boolean isEqual(Row key) throws DatabaseException {
    return false;
  }

  public boolean isInRange(Row key) throws DatabaseException {
    return false;
  }

  public Object[] getUniqueColumnReference2() throws DatabaseException {
    throw new java.lang.UnsupportedOperationException(
        "Method getUniqueColumnReference() not yet implemented.");
  }

  public int getTotalNumberOfClusterLoadedInMemory2() {
    throw new
        java.lang.UnsupportedOperationException(
        "Method getTotalNumberOfClusterLoadedInMemory() not yet implemented.");
  }

  public void setDuplicateAllowed2(boolean value) {
   throw new
java.lang.UnsupportedOperationException(
"Method setDuplicateAllowed() not yet implemented.");
  }

  public boolean getDuplicateAllowed2() {
    throw new
        java.lang.UnsupportedOperationException(
        "Method getDuplicateAllowed() not yet implemented.");
  }

}
