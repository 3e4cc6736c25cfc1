package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Comparator;

/**
 * Values are held only through weak references, so an entry may vanish once nothing else
 * references its value; cleared entries are purged at the start of contains, put, first and
 * removeKey.
 */
public class WeakValueCache extends BaseOrderedMap {
  private Comparator comparator = null;

  /**
   * Reference Queue to test whether garbage collected or not
   */
  public ReferenceQueue referenceQueue = new ReferenceQueue();

  /**
   * Constructor
   * @param c Comparator
   */
  public WeakValueCache(Comparator c) {
    super(c);
    this.comparator = c;
  }

  private void purgeCleared() throws DatabaseException {
    try {
      WeakEntry referenceValue;
      // Drains every entry the collector has enqueued since the last call; the queue is shared
      // with all entries created by put.
      while ( (referenceValue = (WeakEntry)referenceQueue.poll()) != null) {
        // check if super is empty or not
        if (super.size() == 0) {
          return;
        }
        // getValue returns the key stored by put, not the referent, which is already cleared at
        // this point.
        Object value = referenceValue.getValue();
        // check if value is still present,if present then delete
        if (super.contains(value) && super.getEntry(value) == referenceValue)
          super.remove(value);
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Checks wether the referent of the key is present or not
   * @param key Object
   * @throws DatabaseException
   * @return boolean
   */
  public boolean contains(Object key) throws DatabaseException {
    // Check the referenceQueue for the cleared objects
    purgeCleared();
    return super.contains(key);
  }

  /**
   * Checks wether key is present in the Cahe or not. Note that the method always returns
   * false i.e. Retains operation is not supported in WeakValueCache.
   * @param obj Object
   * @throws DatabaseException DatabaseException
   * @return boolean false
   */
  public boolean retains(Object obj) throws DatabaseException {
    // Always false for this cache, whatever is passed.
    return false;
  }

  /**
   * Adds the key and value
   * @param key Object
   * @param value Object
   * @throws DatabaseException DatabaseException
   */
  public void put(Object key, Object value) throws DatabaseException {
    // Check the referenceQueue for the cleared objects
    purgeCleared();

    // The value is registered on referenceQueue so its collection can be detected later; nothing
    // here holds it strongly.
    WeakEntry weakValue = WeakEntry.wrap(value, referenceQueue);
    // The entry remembers its own key so purgeCleared can locate and remove the map entry after
    // the value is gone.
    weakValue.setValue(key);
    super.insert(key, weakValue);
  }

  /**
    * Gets the first or the head element of the Cache
    * @throws DatabaseException DatabaseException
    * @return Object the head element
    */
  public Object first() throws DatabaseException {
    purgeCleared();
    return super.first();
  }

  /**
      * Remove's the element having key as key from the Cache
    * @param key Object
    * @throws DatabaseException DatabaseException
    */
  public void removeKey(Object key) throws DatabaseException {
    try {
      // Check the Reference Queue to check the cleared objects from the ReferenceQueue
      purgeCleared();
      if (super.size() == 0) {
        return;
      }
      super.remove(key);
    }
    catch (Exception ex) {
    }
  }

  /**
   * Get the last object in the Cache
   * @throws DatabaseException DatabaseException
   * @return Object
   */
  public Object lastValue() throws DatabaseException {
    // No purge is done here, so the result is null if the last value has been collected.
    WeakEntry weakObject;
    weakObject = (WeakEntry) super.lastEntry();
    return weakObject.get();
  }

  /**
   * Get a cursor for the Cache
   * @throws DatabaseException DatabaseException
   * @return CacheCursor
   */
  public CacheCursor cursor() throws DatabaseException {
    return new CacheCursor();
  }

  /**
   * Get's the Value corresponding to the key
   * @param key Object
   * @throws DatabaseException DatabaseException
   * @return Object
   */
  public Object get2(Object key) throws DatabaseException {
    // Returns null both when the key is absent and when its value has been collected.
    WeakEntry v = (WeakEntry) super.getEntry(key);
    return v == null ? null : v.get();
  }

  /**
    * Class wrapping the Objects that are used
    */
  public static class WeakEntry extends WeakReference {
    private Object value;
    /**
     * Hash is captured at construction so hashCode stays stable after the referent is cleared.
     */
    private int hash;

    public WeakEntry(Object target) throws DatabaseException {
      super(target);
      hash = target.hashCode();
    }

    public static WeakEntry wrap(Object target) throws DatabaseException {
      if (target == null)
        return null;
      return new WeakEntry(target);
    }

    public WeakEntry(Object classOBJ, ReferenceQueue e) throws DatabaseException {
      super(classOBJ, e);
      hash = classOBJ.hashCode();
    }

    public static WeakEntry wrap(Object classOBJ, ReferenceQueue e) throws DatabaseException {
      if (classOBJ == null)
        return null;
      return new WeakEntry(classOBJ, e);
    }

    public void setValue(Object value) throws DatabaseException {
      this.value = value;
    }

    public Object getValue() throws DatabaseException {
      return this.value;
    }

    /**
     * Explicit calls leave the referent in place; the collector still clears it on its own.
     */
    public void clear() {

    }

    /**
     * Entries with a cleared referent are equal only to themselves, never to another entry.
     */
    public  boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (! (o instanceof WeakEntry)) {
        return false;
      }
      Object t = get();
      Object u = ( (WeakEntry) o).get();
      if ( (t == null) || (u == null)) {
        return false;
      }
      if (t == u) {
        return true;
      }
      return t.equals(u);
    }

    public  int hashCode() {
      return hash;
    }
  }


  /**
    * A Cursor class for the Cache
    */
  public class CacheCursor {
    /**
     * Treated as a key: currentValue passes it to get2.
     */
    Object current;
    public CacheCursor() throws DatabaseException {
      current = WeakValueCache.this.head();
    }

    public int size() throws DatabaseException {
      return WeakValueCache.this.size();
    }

    public boolean moveFirst() throws DatabaseException {
      current = WeakValueCache.this.head();
      return (current != null);
    }

    public boolean moveLast() throws DatabaseException {
      current = WeakValueCache.this.last();
      return (current != null);
    }

    public boolean moveNext() throws DatabaseException {
      Object o;
      if ( (o = WeakValueCache.this.ceiling(current)) == null)
        return false;
      current = o;
      return true;
    }

    public boolean movePrevious() throws DatabaseException {
      Object o;
      if ( (o = WeakValueCache.this.floor(current)) == null)
        return false;
      current = o;
      return true;
    }

    /**
     * Uses identity, so a key equal to the head but a different instance reports false.
     */
    public boolean isFirst() throws DatabaseException {
      if (current == null)
        return false;
      Object o = WeakValueCache.this.head();
      return (o != null && current == o);
    }

    public boolean isLast() throws DatabaseException {
      if (current == null)
        return false;
      Object o = WeakValueCache.this.last();
      return (o != null && current == o);
    }

    public boolean hasNext() throws DatabaseException {
      return (current == null) ? false :
          (WeakValueCache.this.ceiling(current) != null);
    }

    public boolean hasPrevious() throws DatabaseException {
      return (current == null) ? false :
          (WeakValueCache.this.floor(current) != null);
    }

    /**
     * A null position is rejected with DSE982.
     */
    public void setCurrent(Object current) throws DatabaseException {
      if (current == null)
        throw new DatabaseException("DSE982", null);
      this.current = current;
    }

    public Object currentKey() throws DatabaseException {
      return current;
    }

    public Object currentValue() throws DatabaseException {
      return WeakValueCache.this.get2(current);
    }

    public Comparator getComparator() throws DatabaseException {
      return WeakValueCache.this.comparator;
    }
  }

  public void addKey(Object key) {
    super.addKey(key);
  }

  public int count() throws DatabaseException {
    return super.count();
  }

  public Object last() throws DatabaseException {
    return super.last();
  }

  public Object ceiling(Object key) throws DatabaseException {
    return super.ceiling(key);
  }

  public Object tail() throws DatabaseException {
    return super.tail();
  }

  public Object head() throws DatabaseException {
    return super.head();
  }

  public Object floor(Object key) throws DatabaseException {
    return super.floor(key);
  }
}
