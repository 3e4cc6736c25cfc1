/*
 * Declares writes on one table: inserting a default row, a full row or values for chosen column
 * positions, updating and deleting the rows an iterator yields, and dated versions of each. Every
 * method but setSession returns a ResultInfo.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Date;

public interface TableAccessor2 {
  public ResultInfo insertDefaultRow() throws DatabaseException;
  public void setSession(DatabaseSession2 session) throws DatabaseException;
  public ResultInfo insertRow(Object[] values) throws DatabaseException;
  /**
   * Columns come as int positions beside an Object[] of values.
   */
  public ResultInfo insertRow(int[] columns, Object[] values) throws
      DatabaseException;
  public ResultInfo updateRows(RowIterator iterator, int[] columns, Object[]
                               values) throws DatabaseException;
  /**
   * The InSession variants take a SessionContext, which the plain updateRows and deleteRows do
   * not.
   */
  public ResultInfo updateRowsInSession(RowIterator iterator,int columns[], Object[] values,
      SessionContext context) throws DatabaseException;
  /**
   * The only method with an updateIndices flag.
   */
  public ResultInfo insertForInsertedRows(RowIterator iterator,int columns[], Object[] values,
      boolean updateIndices) throws DatabaseException;
  public ResultInfo deleteRows(RowIterator iterator) throws DatabaseException;
  public ResultInfo deleteRowsInSession(RowIterator iterator,SessionContext context)throws DatabaseException;
  
    /**
     * The version methods take a java.sql.Date, and insertDefaultVersion takes nothing else.
     */
    ResultInfo insertVersion(int[] columns, Object[] values,Date version) throws DatabaseException;
  
  ResultInfo deleteVersion(RowIterator iterator,Date version) throws DatabaseException;

  ResultInfo updateVersion(RowIterator iterator, int[] columns, Object[] values,Date version) throws DatabaseException;

  ResultInfo insertDefaultVersion(Date version) throws DatabaseException;

}
