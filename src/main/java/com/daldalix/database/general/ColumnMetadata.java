/*
 * Declares column metadata looked up by position, plus the table name and its ColumnDefinition2
 * array; as a Serializable type it crosses RMI by value when RemoteCursor.getMetaData returns it.
 */
package com.daldalix.database.general;

import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition2;
import com.daldalix.common.exception.DatabaseException;

import java.io.Serializable;

public interface ColumnMetadata extends Serializable{
  public int getColumnCount()throws DatabaseException;
  public int getColumnType(int index)throws DatabaseException;
  public String getColumnName(int index)throws DatabaseException;
  public int[] getColumnIndexes(int columnCount)throws DatabaseException;
  public String getTableName();
  public ColumnDefinition2[] getColumns()throws DatabaseException;
}
