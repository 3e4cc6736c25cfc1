/*
 * Declares row-level operations on a table (insert, update by index or by map, delete, select,
 * remove), its table and row metadata, an access mode get/set pair, and a way to close the row
 * source.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.common.exception.DatabaseException;

import java.util.HashMap;

public interface TableAccessor {
  /**
   * Mode codes run from 1 to 6 with no zero value, and each name matches one of the row operations
   * below.
   */
  public static final int MODE_INSERT= 1;
  public static final int MODE_UPDATE= 2;
  public static final int MODE_DELETE= 3;
  public static final int MODE_SELECT= 4;
  public static final int MODE_UPDATE_BY_MAP= 5;
  public static final int MODE_REMOVE= 6;

  public Object insertRow( Object[] object) throws DatabaseException;
  public Object updateRow( Object[] object, int identifier) throws DatabaseException;
  public Object deleteRow( Object[] object, int identifier) throws DatabaseException;
  public int getColumnCount() ;
  public Object updateRowByMap( HashMap hmap, int i) throws DatabaseException;
  /**
   * Returns the data dictionary's ColumnMetadata, a different type from the general ColumnMetadata
   * that getRowInfo returns below, so the two are not interchangeable.
   */
  public ColumnMetadata getTableInfo() throws DatabaseException;
  public com.daldalix.database.general.ColumnMetadata getRowInfo() throws DatabaseException;
  public void setAccessMode(int newAccessType) throws DatabaseException;
  public int getAccessMode();
  public Object selectRow( Object[] object, int i) throws DatabaseException;
  public void closeRowSource();
  public Object removeRow( Object[] object) throws DatabaseException;

}
