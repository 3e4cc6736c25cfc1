package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.common.exception.DatabaseException;

/**
 * A <code>ReverseComparator</code> class return values for greater than, equal and
 * less than based on whether compare of the two supplied elements returned
 * less than , equal or greater than.
 */

public class ReverseComparator extends BaseComparator 
{
	private BaseComparator inner;
	/**
	 * isAscending only reaches the base class; neither comparison here reads it.
	 */
	public ReverseComparator(BaseComparator comparator , boolean isAscending)
    {
		super(isAscending);
		inner = comparator;
    }
    public ReverseComparator(BaseComparator comparator)
    {
		inner = comparator;
    }
	/**
	 * The arguments go to inner in swapped order, which reverses its order; the 2 and -2 null
	 * codes of inner.compare follow the swapped order as well.
	 */
	public int compareKeys( Key  elem1 ,  Key  elem2) throws DatabaseException
	{
		return inner.compareKeys(elem2 , elem1);
	}
    
    public int compare( Object elem1 ,  Object elem2) throws DatabaseException
    {
		return inner.compare(elem2 , elem1);
    }
	public  String toString()
	{
		return new StringBuffer().append("ReverseComparator[").append(inner).append( "]").toString();
	}
}
