/*
 * Declares a store of named properties reached both by name and by integer index, with
 * name-to-index lookups, getters and setters by name or index that take a default argument, bulk
 * reads into arrays, lookups by value or key, and a size; every operation may throw
 * DatabaseException.
 */
package com.daldalix.common.collections;

import com.daldalix.common.lookup.LookupResult;
import com.daldalix.common.exception.DatabaseException;

public interface PropertyStore {
  //Query operations
  public Object getProperty(String name, Object defaultProperty) throws
      DatabaseException;
  public int indexOf(String name) throws DatabaseException;
  public int[] indexesOf(String[] names) throws DatabaseException;
  public Object setProperty(String name, Object value) throws DatabaseException;

  //At index operations
  public String getNameAt(int index) throws DatabaseException;
  public Object setAt(int index, Object value) throws DatabaseException;
  public Object getAt(int index, Object defaultProperty) throws
      DatabaseException;

   //Value operations
   public Object[] getValues(int[] indices,Object defaultProperty) throws DatabaseException;
   public Object[] toArray(Object defaultProperty) throws DatabaseException;

public ValueNode findEntry(Object value) throws DatabaseException;

 public Object resolve(Object key) throws DatabaseException;

   	LookupResult lookup(Object key) throws DatabaseException;

   /**
    * putAt takes the value before the property, while putProperty takes the property before the
    * value, so the argument orders of the two differ.
    */
   public void   putAt(int index, Object value, Object property) throws
       DatabaseException;
   	public void   putProperty(String propertyName, Object property, Object value) throws DatabaseException;

   	public int size() throws DatabaseException;

   	public Object getValue() throws DatabaseException;

}
