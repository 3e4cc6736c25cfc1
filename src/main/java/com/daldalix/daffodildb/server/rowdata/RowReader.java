/*
 * Extends FieldAccessor with reads and writes addressed by an IndexInfo plus a position or a name,
 * each taking a default value. It also adds bulk value conversion, creation of a default object,
 * key-value storage, a Comparator, key column numbers, a name and a ValueEvaluator. mapColumns and
 * mapIndexes each take an IndexInfo and an int array of columns and return an int array, and the
 * index-based accessors work against a passed-in ci object.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.IndexInfo;

import java.util.Comparator;

public interface RowReader
    extends FieldAccessor {
  public Object getValueAt(IndexInfo index, int one, Object defaultValue) throws DatabaseException;
  public Object getValueByName(IndexInfo index, String name, Object defaultValue) throws DatabaseException;

  public Object[] convertValues(Object values[]) throws DatabaseException;
  public Object createDefault() throws DatabaseException;
  public void putKeyValue(String singleUnitName, Object value, Object defaultValue) throws DatabaseException;
  public void setValueAt(IndexInfo index, int one, Object values, Object defaultValue) throws DatabaseException;
  public Comparator getComparator() throws DatabaseException;
  public int[] getKeyColumns() throws DatabaseException;
  public String getName() throws DatabaseException;
  public ValueEvaluator getEvaluator() throws DatabaseException;
  public Object getValueFor(Object columnName) throws DatabaseException;
  public int [] mapColumns(IndexInfo index,int [] columns) throws DatabaseException  ;
  public int[] mapIndexes(IndexInfo index, int [] columns) throws DatabaseException  ;

  public Object getValueOf(Object ci) throws DatabaseException  ;
  public void setValueAtIndex(int index,Object ci,Object value) throws DatabaseException  ;
  public Object getValueAtIndex(int index,Object ci) throws DatabaseException;

  public String getStringAt(IndexInfo n, int position) throws DatabaseException;

}
