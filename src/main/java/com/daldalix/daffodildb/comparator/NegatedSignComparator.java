package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;

/**
 *  A <code>NegatedSignComparator</code> is used to compare the two byte arrays and 
 *  return values for greater than, equal and less than depending on negative 
 *  value of sign byte of the array and written formatted type, as type is to be 
 *  specified for the index element. 
 */
   
public class NegatedSignComparator extends BaseComparator 
{
    public NegatedSignComparator(boolean ascending)
	{
		super(ascending);
	}
    public NegatedSignComparator()
    {
    }
	/**
	 * Same byte order as BitSignComparator, except that the result is inverted when both first
	 * bytes are negative.
	 */
	public int compareKeys(Key elem1 , Key elem2)
	{
		int returnValue = elem1.getByte(0) - elem2.getByte(0);
		// The sign of elem1; after the first bytes are found equal, the sign of both keys.
		byte signByte = signOf(elem1.getByte(0));
        // when sign byte is zero that means number is Positive
        // and when sign byte is -1 that means number is negative
		if(returnValue != 0)
			return (returnValue < 0) != (signByte != 0 && signOf(elem2.getByte(0)) != 0) ? -1 : 1;

		// Only elem1's length bounds the loop, so elem2 must be at least as long.
		int limit = elem1.getLength();
		for(int i=1;i<limit;i++)
        {
        	byte field1 = elem1.getByte(i);
        	byte field2 = elem2.getByte(i);
            int diff = field1 - field2;
            if(diff != 0)
            {
                int signDiff = (signOf(field2) - signOf(field1));
                // With a non-negative first byte, 0x90 beats 0x10; with a negative one, 0x10 beats
                // 0x90.
                return signDiff != 0 ? signByte == 0 ? signDiff : (-signDiff) : signByte == 0 ? (diff < 0 ? -1 : 1) : diff < 0 ? 1 : -1;
            }
        }
		return 0;
	}
	private byte signOf(byte field)
	{
		return((byte)( (field>>7) & 0xFF));
	}
}
