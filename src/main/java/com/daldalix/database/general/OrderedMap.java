package com.daldalix.database.general;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.exception.DatabaseMessageException;

import java.util.TreeMap;

/**
 * A map whose keys are kept in the order of a comparator (so a case-insensitive comparator makes
 * "Orders" and "ORDERS" one key).
 */
public class OrderedMap {
  private TreeMap map;

  public OrderedMap(final BaseComparator comparator) {
    map = new TreeMap((a, b) -> {
      try {
        return comparator.compare(a, b);
      }
      catch (DatabaseException ex) {
        throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
      }
    });
  }

  public Object get(Object key) {
    return map.get(key);
  }

  public Object put(Object key, Object value) {
    return map.put(key, value);
  }

  public Object remove(Object key) {
    return map.remove(key);
  }
}
