package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;

/***
* A <code>UnsignedArrayComparator</code> compares list of field in byte array,
* byte by byte up to the length of the shorter list; if that part is equal,
* the longer list is the greater one.
*/
public class UnsignedArrayComparator extends BaseComparator {

	public UnsignedArrayComparator(boolean ascending)
	{
		super(ascending);
	}

	public UnsignedArrayComparator()
	{
        super();
	}

	public int compareKeys(Key elem1 , Key elem2)
	{
		int i;
		int field1,field2;
        int limit1 = elem1.getLength();
		int limit2 = elem2.getLength();
		int limit = Math.min(limit1,limit2);
		for(i=0;i<limit;i++)
		{
			// Each byte widens to int with its sign, so bytes order as signed: 0x80 (-128) sorts
			// before 0x7F.
			field1 = elem1.getByte(i);
			field2 = elem2.getByte(i);
			if(field1 != field2)
			{
				return (field1 < field2) ? -1 : 1;
			}
		}
		// With the common part equal, the longer key is greater; only the sign of the length
		// difference is returned.
		int returnValue = limit1 - limit2;
		return ((returnValue == 0) ? 0 : ((returnValue < 0) ? -1 : 1));
	}
}
