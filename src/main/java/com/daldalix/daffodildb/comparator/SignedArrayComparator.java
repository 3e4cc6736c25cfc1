/*
 * Orders keys as two's-complement integers that may differ in length. The sign of the first byte
 * decides first. The extra leading bytes of the longer key must then be pure sign extension, 0x00
 * or 0xFF, or that key wins outright. The remaining aligned bytes compare unsigned.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;

public class SignedArrayComparator extends BaseComparator 
{
	public SignedArrayComparator(boolean ascending) 
	{
		super(ascending);
	}
	public SignedArrayComparator()
	{
		super();
	}

	public int compareKeys(Key elem1 , Key elem2)
	{
		// signOf yields 0 for a non-negative byte and -1 for a negative one.
		byte sign1 = signOf(elem1.getByte(0));
		byte sign2 = signOf(elem2.getByte(0));
		int result = sign1-sign2;
		if(result != 0)
			return result < 0 ? -1 : 1;
		int startIndex1 = 0;
		int startIndex2 = 0;
		// the extra leading bytes of the longer key must all equal the sign byte
		result = elem1.getLength() - elem2.getLength();
		if(result >= 0)
		{
			startIndex1 = result;
			for(int i=0;i<result;i++)
				if(elem1.getByte(i) != sign1)
					return sign1 == 0 ? 1 : -1;
		}
		else
		{
			result = -result;
			startIndex2 = result;
			for(int i=0;i<result;i++)
				if(elem2.getByte(i) != sign1)
					return sign1 == 0 ? -1 : 1;
		}
		int limit = Math.max(elem1.getLength(),elem2.getLength());
		// Runs once per byte of the shorter key, with j and k aligning the low-order ends of both
		// keys.
		for(int i=result,j=startIndex1,k=startIndex2;i<limit;i++,j++,k++)
		{
			byte temp = signOf(elem1.getByte(j));
			// Differing signs mean one byte is 0x80 or above, so it is the greater one unsigned;
			// e.g. {0x00,0x80} against {0x7F} passes the padding check, then 0x80 against 0x7F
			// gives signDiff 1.
			byte signDiff = (byte)(signOf(elem2.getByte(k)) - temp);
			if(signDiff == 0)
			{
				int fieldDiff = (elem1.getByte(j) - elem2.getByte(k));
				if(fieldDiff != 0)
					return fieldDiff > 0 ? 1 : -1;
			}
			else if(signDiff != 0)
				return signDiff;
		}
		return 0;
	}   
	private byte signOf(byte b)
	{
		return((byte)((b>>7) & 0xFF));
	}
}
