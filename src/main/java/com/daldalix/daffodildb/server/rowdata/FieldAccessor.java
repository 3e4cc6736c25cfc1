/*
 * Gets and sets a field by column index on a passed-in row object and finds a column by name as a
 * RowSet; implementations must be Serializable.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

import java.io.Serializable;

public interface FieldAccessor extends Serializable {
  Object getField(int columnIndex, Object ri) throws DatabaseException;
  RowSet findColumn(String columnName) throws DatabaseException;
  void setField(int columnIndex, Object ri, Object values) throws DatabaseException;




}
