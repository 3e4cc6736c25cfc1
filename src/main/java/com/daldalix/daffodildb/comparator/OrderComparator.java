package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.common.exception.DatabaseException;

/**
 * A <code>OrderComparator</code> class is used to compare two index elements 
 * of the same column and return value of integer type for compared column value 
 * which helps index to identify whether element is greater than or less than
 * or equal.
 */

public class OrderComparator extends BaseComparator
{
	private boolean ascendingOrder;
	private BaseComparator delegate;
	public OrderComparator(BaseComparator  comparator , boolean isAscending)
    {
        ascendingOrder = isAscending;
        delegate = comparator;
    }
	/**
	 * Flips the delegate's result for descending order.
	 */
	public int compareKeys( Key elem1 ,  Key elem2) throws DatabaseException
	{
        int result = delegate.compareKeys(elem1 ,elem2);
		return ascendingOrder ? result : -result;
	}
    public int compare(Object elem1 , Object elem2)throws DatabaseException
    {
     // For null
		Key k1 = (Key)elem1;
		Key k2 = (Key) elem2;
		// Nulls use the inherited ascending flag, which this constructor leaves true, so the codes
		// are 2 and -2 whatever ascendingOrder holds. Two nulls compare equal.
		if(k1.isNull())
			return k2.isNull() ? 0 : (ascending ? 2 : -2);
		if(k2.isNull())
			return ascending ? -2 : 2;
		return compareKeys(k1,k2);
    }
    public String toString()
    {
		return new StringBuffer().append("OrderComparator[orderSpecification").append(ascendingOrder).append(" Comp ").append(delegate).append("]").toString();
    }
}
