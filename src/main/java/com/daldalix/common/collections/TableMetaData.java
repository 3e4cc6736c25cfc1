/*
 * Describes a table to its callers: its name, its column count, each column's type code and name
 * by index, the column positions of a key and the full column definitions.
 */
package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition2;

import java.io.Serializable;

/**
 * Implementations must be serializable, since this interface extends Serializable.
 */
public interface TableMetaData extends Serializable {

  public int getColumnCount()throws
      DatabaseException ;
  public int getColumnType(int index )throws
      DatabaseException;
  public String getColumnName(int index )throws
      DatabaseException;
  /**
   * Returns the positions of the columns that make up the key chosen by keyindex.
   */
  public int[] getKeyColumns(int keyindex )throws
      DatabaseException;
  public String getName();
  public ColumnDefinition2[] getColumns() throws DatabaseException ;


}
