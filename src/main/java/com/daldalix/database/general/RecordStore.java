/*
 * Declares reads and writes of a record's column values by column name or index, with an opaque
 * Object key choosing the record. Names and indexes convert through getColumnIndex,
 * getColumnIndexes and getColumnName, and the index form can fetch several columns in one
 * getValuesAt call.
 */
package com.daldalix.database.general;

import com.daldalix.database.index.IndexKey;
import com.daldalix.common.exception.DatabaseException;

/**
 *
 *  Reads and writes the column values of records identified by a record store key.
 *
 */
public interface RecordStore {
  public Object getCurrentKey()throws DatabaseException;
  public IndexKey getIterator(Object recordStoreKey)throws DatabaseException;
  /**
   * Unlike the keyed getters, the two OrDefault methods take no record key, only a column and a
   * defaultValue argument.
   */
  public Object getValueOrDefault(String columnName, Object defaultValue)throws
      DatabaseException;
  public Object getValueOrDefaultAt(int columnIndex,
                                    Object defaultValue) throws DatabaseException;

  public Object getValueAt(int columnIndex, Object recordStoreKey) throws
      DatabaseException;
  public Object getValue(String columnName, Object recordStoreKey) throws
      DatabaseException;
  public KeyRange getKeyRange(Object recordStoreKey) throws DatabaseException;
  public void setValueAt(int columnIndex, Object value,
                         Object recordStoreKey) throws DatabaseException;
  public void setValue(String columnName, Object value,
                       Object recordStoreKey) throws DatabaseException;
  public Object[] getValuesAt(int[] columnIndexes, Object recordStoreKey) throws
      DatabaseException;
  public Object[] getKeyValues(Object recordStoreKey) throws DatabaseException;
  /**
   * Turns a String array into int indexes of the kind getValuesAt accepts.
   */
  public int[] getColumnIndexes(String columns[]) throws DatabaseException;

  int getColumnCount() throws DatabaseException;

  public int getColumnIndex(String columnName)throws DatabaseException ;
  public String getColumnName(int colind)throws DatabaseException;
  public Object getRecord(Object recordStoreKey)throws DatabaseException;
}
