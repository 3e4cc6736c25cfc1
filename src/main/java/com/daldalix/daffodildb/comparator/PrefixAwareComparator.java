/*
 * Orders keys as unsigned byte strings: the first differing byte decides, and when one key is a
 * prefix of the other, the longer key is greater.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;

public class PrefixAwareComparator extends BaseComparator
{

	public PrefixAwareComparator(boolean isAscending)
	{
		super(isAscending);
	}
    public PrefixAwareComparator()
    {
        super();
    }

	public int compareKeys(Key elem1 , Key elem2)
	{
		// returnValue is preset from the lengths and is the result only when the shared bytes all
		// match; e.g. {1,2} against {1,2,3} loops over 2 bytes, finds no difference and returns
		// -1.
		int returnValue = 0;
		int limit = -1;
		// limit is always the shorter length, so both keys are read only inside their bounds.
		if(elem1.getLength() == elem2.getLength())
			limit = elem2.getLength();
		else if(elem1.getLength() >= elem2.getLength())
		{
			returnValue = 1;
			limit = elem2.getLength();
		}
		else
		{
			returnValue = -1;
			limit = elem1.getLength();
		}

		try
		{
			for(int i=0;i<limit;i++)
			{
				byte field1 = elem1.getByte(i);
				byte field2 = elem2.getByte(i);
				if(field1 != field2)
				{
                    // Two non-negative or two negative bytes compare by value. A negative byte
                    // beats a positive one, e.g. 0x80 is greater than 0x7F.
                    return (((field1 >= 0) & (field2 >= 0)) || ((field1 < 0)&(field2 < 0)) ? (field1 > field2 ? 1 : -1) : (field1 < 0 ? 1 : -1));

                }
			}
		}
		catch(ArrayIndexOutOfBoundsException aioobe){}
		return returnValue;
	}

	public boolean equals(Object obj)
	{
		throw new UnsupportedOperationException("Method equals() not yet implemented.");
	}

}
