package com.daldalix.daffodildb.server.sql99.query.iterator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;

import java.util.ArrayList;

/**
 * The rows of a plan (Object[] each): each time it goes to the first row it reads them anew from
 * its source, so the values bound to the query's parameters since are used.
 */
public class RowListIterator implements RowIterator, QueryIterator {

  /** Reads the rows of a plan. */
  public interface Source {
    ArrayList rows() throws DatabaseException;
  }

  private static final int[] NO_KEY = {};

  private final Source source;
  private ArrayList rows;
  private int at = -1;

  public RowListIterator(Source source) {
    this.source = source;
  }

  /** All the rows of an iterator, from its first. */
  public static ArrayList readAll(RowIterator iterator) throws DatabaseException {
    ArrayList rows = new ArrayList();
    if (iterator.seekFirst()) {
      do {
        rows.add(iterator.getRow());
      } while (iterator.moveNext());
    }
    return rows;
  }

  public boolean seekFirst() throws DatabaseException {
    rows = source.rows();
    at = 0;
    return at < rows.size();
  }

  public boolean moveNext() throws DatabaseException {
    if (rows == null)
      return seekFirst();
    if (at < rows.size())
      at++;
    return at < rows.size();
  }

  public Object getRow() {
    return rows != null && at >= 0 && at < rows.size() ? rows.get(at) : null;
  }

  public Object[] getKeys() {
    return new Object[] {NO_KEY};
  }

  /** Goes to the row equal (value for value) to the key. */
  public boolean seek(Object key) throws DatabaseException {
    if (rows == null)
      rows = source.rows();
    for (at = 0; at < rows.size(); at++)
      if (java.util.Arrays.equals((Object[]) rows.get(at), (Object[]) key))
        return true;
    return false;
  }

  public void reset() {
    rows = null;
    at = -1;
  }

  /** Binds the values to the parameters among the columns, for the next reading. */
  public void setConditionValues(Column[] columns, Object[] values, int startIndex) {
    for (int i = 0; columns != null && i < columns.length; i++)
      if (columns[i] instanceof DynamicParameter)
        ((DynamicParameter) columns[i]).setValue(values[i]);
    reset();
  }

  public boolean first() throws DatabaseException {
    return seekFirst();
  }

  public boolean next() throws DatabaseException {
    return moveNext();
  }

  public Object getObject() {
    return getRow();
  }
}
