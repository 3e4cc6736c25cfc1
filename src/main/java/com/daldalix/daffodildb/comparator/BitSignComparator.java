package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;

/**
 * A <code>BitSignComparator</code> compare bits of the two byte arrays 
 * and depending on written formatted type( as type of index elements 
 * is to be specified ) returns integer value as greater than, equal and
 * less than of the first supplied byte array as compared to that of another
 * one.
 */

public class BitSignComparator extends BaseComparator 
{

	public BitSignComparator(boolean ascending)
	{
		super(ascending);
	}
    public BitSignComparator()
    {
        super();
    }
    
    /**
     * The first byte compares as signed; later bytes compare unsigned, so 0x90 is greater than
     * 0x10. Only elem1's length bounds the loop, so elem2 must be at least as long.
     */
    public int compareKeys(Key elem1 , Key elem2)
	{
        int returnValue = elem1.getByte(0) - elem2.getByte(0);
		if(returnValue != 0)
			return returnValue < 0 ? -1 : 1;
		int limit = elem1.getLength();
        for(int i=1;i<limit;i++)
        {
        	byte value1 =  elem1.getByte(i);
        	byte value2 =  elem2.getByte(i);
            int diff = value1 - value2;
            if(diff != 0)
            {
                // A high-bit byte has sign -1. When exactly one byte of the pair has it, signDiff
                // alone decides, giving 1 if it is value1's.
                int signDiff = (signOf(value2) - signOf(value1));
                return signDiff != 0 ? signDiff : diff < 0 ? -1 : 1;
            }
        }
		return 0;
	}

    /**
     * Finds the first differing byte. At index 0 the signed difference decides; after that the
     * bytes there compare unsigned, e.g. 0x10 against 0xF0 gives -1.
     */
    public int compareLeadingDiff(Key elem1 , Key elem2)
    {
        int diff = 0;
        int i=0;
        int limit = elem1.getLength();
        while (i<limit && diff == 0)
        {
            diff = elem1.getByte(i) - elem2.getByte(i);
            i++;
        }
        return diff == 0 ? 0 : i == 1 ? diff < 0 ? -1 : 1 : (elem1.getByte(i-1) & 0xFF) < (elem2.getByte(i-1) & 0xFF) ? -1 : 1;
    }

	private byte signOf(byte field)
	{
		// Gives 0 for 0..127 and -1 for bytes with the high bit set.
		return((byte)( (field>>7) & 0xFF));
	}
    
    /**
     * Same ordering as compareKeys.
     */
    public int compareKeysLegacy(Key elem1 , Key elem2)
	{
        int returnValue = elem1.getByte(0) - elem2.getByte(0);
		if(returnValue != 0)
			return returnValue < 0 ? -1 : 1;
		int limit = elem1.getLength();
        for(int i=1;i<limit;i++)
        {
        	byte value1 =  elem1.getByte(i);
        	byte value2 =  elem2.getByte(i);
            int diff = value1 - value2;
            if(diff != 0)
            {
                int signDiff = (signOf(value2) - signOf(value1));
                return signDiff != 0 ? signDiff : diff < 0 ? -1 : 1;
            }
        }
		return 0;
	}
}
