package com.daldalix.daffodildb.server.record;

/**
 * The result of a row statement: named result values (the session id, the count of rows), and the
 * values of the last row the statement wrote, by column position.
 */
public interface ResultInfo {

  void put(Object key, Object value);

  Object get(Object key);

  Object getColumnValue(int column);

  Object[] getValues(int[] columns);
}
