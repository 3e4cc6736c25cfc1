package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.common.exception.DatabaseException;

/**
 * A <code>KeyComparator</code> class compares all the index elements and return values of
 * integer type for greater than, less than and equal.
 */

public class KeyComparator extends BaseComparator
{
	public KeyComparator( boolean ascending) {   
		super(ascending);
	}
    public KeyComparator(  ) {   
        super();
    }
    
	/**
	 * Null keys get the same 2 and -2 codes as BaseComparator.compare. Any exception while
	 * comparing becomes DatabaseException "DSE0" carrying its message.
	 */
	public int compareKeys(Key elem1 , Key elem2)throws DatabaseException
	{
        int result = 0;
        try
        {
            result = elem1.isNull() ? (ascending ? 2 : -2) :elem2.isNull() ? ascending ? -2 : 2 : compareFields(elem1,elem2);
        }
        catch(Exception e)
        {
            throw new DatabaseException("DSE0",new Object[]{e.getMessage()});
        }
		return  result;
    }
    
    // compares bytes 2, 3, 1 and 0 first, then the rest from index 4 on
    public int compareFields(Key elem1 , Key elem2)
    {
        // Both keys need at least four bytes, and elem2 at least as many as elem1. Byte 2, the high
        // byte of the year, compares signed; the later bytes compare unsigned.
        if(elem1.getByte(2) > elem2.getByte(2))
            return 1;
        else if(elem1.getByte(2) < elem2.getByte(2))
            return -1;
        if((elem1.getByte(3) & 0xFF) > (elem2.getByte(3) & 0xFF))
            return 1;
        else if((elem1.getByte(3) & 0xFF) < (elem2.getByte(3) & 0xFF))
            return -1;
        if(elem1.getByte(1) > elem2.getByte(1))
            return 1;
        else if(elem1.getByte(1) < elem2.getByte(1))
            return -1;
        if(elem1.getByte(0) > elem2.getByte(0))
            return 1;
        else if(elem1.getByte(0) < elem2.getByte(0))
            return -1;
        for(int i=4;i<elem1.getLength();i++)
        {
            if((elem1.getByte(i) & 0xFF) > (elem2.getByte(i) & 0xFF))
                return 1;
            else if((elem1.getByte(i) & 0xFF) < (elem2.getByte(i) & 0xFF))
                return -1;
        }
        return 0;
    }

	public boolean equals(Object obj)
	{
		throw new UnsupportedOperationException("Method equals() not yet implemented.");		
	}
}
