package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * A <code>BaseComparator</code> class returns -1 if elements of index are less than that
 * elements for which there is a constraint to maintain order. 1 is returned if elements
 * of index table are greater than element with constraint . 2 and -2 are returned if
 * elements are null. 
 */
abstract public class BaseComparator
{
	/**
	 * True unless a subclass passes false; compare reads it to place null keys.
	 */
	protected boolean ascending;
	public BaseComparator(boolean ascending)
	{
		this.ascending = ascending;
	}
	public BaseComparator()
	{
		this.ascending = true;
	}        
	public int compareValues( ColumnValue  elem1, ColumnValue  elem2) throws DatabaseException
	{
		return compareKeys(elem1.getKey() , elem2.getKey());
	}
	/**
	 * Subclasses that compare keys override this; the base version always throws.
	 */
	public int compareKeys( Key  elem1, Key  elem2) throws DatabaseException
	{
		throw new UnsupportedOperationException("METHOD NOT IMPLEMENTED");
	}
    /**
     * 
     * @param elem1 Object
     * @param elem2 Object
     * @return int 2 or -2 if one of the keys is null, otherwise the result of compareKeys.
     * @throws DatabaseException 
     */
    public int compare( Object elem1, Object elem2) throws DatabaseException
    {
		Key k1 = (Key)elem1;
		Key k2 = (Key) elem2;
		if(k1.isNull())
			return ascending ?  2 : -2;
		if(k2.isNull())
			return ascending ? -2 : 2;
		return compareKeys(k1,k2);
    }
}
