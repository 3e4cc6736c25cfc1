/*
 * Declares a cursor over stored rows. first, last, next and previous move a current position and
 * each reports a boolean, while the other methods read the row, key or single values, or look rows
 * up by ColumnReference. Most reads come in two forms: a decoded one returning Object and an
 * encoded one returning byte arrays. Every method can throw DatabaseException.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * Base row access contract.
 */
public interface DataRowAccess {
  public boolean first() throws DatabaseException;

  public boolean last() throws DatabaseException;

  public boolean next() throws DatabaseException;

  public boolean previous() throws DatabaseException;

  public Object getCurrentRow() throws DatabaseException;

  public void setCurrentRow(Object rowObject) throws DatabaseException;

  /**
   * The int array names the positions to read, and the result comes back as a single Object rather
   * than an array.
   */
  public Object fetchValues(int[] positions) throws DatabaseException;

  public RowSet getStore() throws DatabaseException;

  public Object findRow(ColumnReference[] columns) throws DatabaseException;

  public Object findRowWhere(ColumnReference column) throws DatabaseException;

  public Object getValueAt(int columnPosition) throws DatabaseException;

  public Object getCurrentKey() throws DatabaseException;

  public byte[] findEncodedRowWhere(ColumnReference column) throws DatabaseException;

  public byte[] getEncodedValueAt(int position) throws DatabaseException;

  public byte[][] getEncodedRows(int[] columns) throws DatabaseException;

  public byte[][] getAllEncodedRows() throws DatabaseException;

  public byte[][] findEncodedRowsWhere(ColumnReference[] columns) throws DatabaseException;

}
