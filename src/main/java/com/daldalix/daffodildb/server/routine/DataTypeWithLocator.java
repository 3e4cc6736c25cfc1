/*
 * Wraps a data type with an optional locator indication. Evaluation and column collection go
 * straight to the data type, and the locator part shows up only in clone and toString.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.statement.column.ColumnCollector;
import com.daldalix.daffodildb.server.predicate.DataType;

public class DataTypeWithLocator implements DbObject {

/**
 * Deep copy; the locator stays null in the copy when it is absent here.
 */
public Object clone() throws CloneNotSupportedException
{
	DataType dataType = (DataType) _datatype1.clone();
	LocatorIndication locatorIndication = null;
	if(_Optlocatorindication0 !=null)
		locatorIndication = (LocatorIndication) _Optlocatorindication0.clone();
	
	DataTypeWithLocator dataTypeWithLocator = new DataTypeWithLocator();
	dataTypeWithLocator._datatype1 = dataType;
	if(_Optlocatorindication0!=null)
		dataTypeWithLocator._Optlocatorindication0 = locatorIndication;
	return dataTypeWithLocator;
}
  public LocatorIndication _Optlocatorindication0;
  public DataType _datatype1;

  /**
   * Parts are joined with two spaces, and the leading spaces are trimmed off.
   */
  public String toString()
  {
      StringBuffer sb = new StringBuffer();
      sb.append("  ");
      sb.append(_datatype1.toString());
      if (_Optlocatorindication0!=null)
      {
          sb.append("  ");
          sb.append(_Optlocatorindication0.toString());
      }
      return sb.toString().trim();
  }

  /**
   * The locator indication plays no part in the result.
   */
  public Object run(Object applicable) throws DatabaseException
  {
      return _datatype1.run(applicable);
  }


    public void collect(ColumnCollector columnCollector) throws DatabaseException {

        _datatype1.collectColumns(columnCollector);
    }

}
