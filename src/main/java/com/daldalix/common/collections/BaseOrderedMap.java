package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map kept in the order of its comparator. head/first and last/tail give the end keys;
 * ceiling and floor give the key strictly after or before the one passed, so a cursor can walk
 * the keys one by one. getEntry and lastEntry return the stored values.
 */
public class BaseOrderedMap {
  private TreeMap map;

  /**
   * @param c Comparator ordering the keys; null orders them naturally
   */
  public BaseOrderedMap(Comparator c) {
    map = new TreeMap(c);
  }

  public int size() throws DatabaseException {
    return map.size();
  }

  public int count() throws DatabaseException {
    return map.size();
  }

  public boolean contains(Object key) throws DatabaseException {
    return map.containsKey(key);
  }

  /**
   * Replaces the value of a key that is already present.
   */
  public void insert(Object key, Object value) throws DatabaseException {
    map.put(key, value);
  }

  /**
   * Adds the key with no value, unless it is already present.
   */
  public void addKey(Object key) {
    if (!map.containsKey(key))
      map.put(key, null);
  }

  public void remove(Object key) throws DatabaseException {
    map.remove(key);
  }

  /**
   * @return the value stored under key, or null
   */
  public Object getEntry(Object key) throws DatabaseException {
    return map.get(key);
  }

  /**
   * @return the first key, or null when empty
   */
  public Object first() throws DatabaseException {
    return head();
  }

  public Object head() throws DatabaseException {
    return map.isEmpty() ? null : map.firstKey();
  }

  /**
   * @return the last key, or null when empty
   */
  public Object last() throws DatabaseException {
    return map.isEmpty() ? null : map.lastKey();
  }

  public Object tail() throws DatabaseException {
    return last();
  }

  /**
   * @return the value stored under the last key, or null when empty
   */
  public Object lastEntry() throws DatabaseException {
    Map.Entry e = map.lastEntry();
    return e == null ? null : e.getValue();
  }

  /**
   * @return the smallest key greater than key, or null
   */
  public Object ceiling(Object key) throws DatabaseException {
    return map.higherKey(key);
  }

  /**
   * @return the greatest key less than key, or null
   */
  public Object floor(Object key) throws DatabaseException {
    return map.lowerKey(key);
  }
}
