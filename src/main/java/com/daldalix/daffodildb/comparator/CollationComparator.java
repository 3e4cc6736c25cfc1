/*
 * Byte-wise key orderings that ignore ASCII letter case. The bytes compare signed, so bytes above
 * 0x7F sort below every ASCII byte. When the shorter key matches the start of the longer one, the
 * longer key is greater. For letter pairs, the three compare methods reach the same result by
 * different folding steps.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;

/**
 * A <code>CollationComparator</code> compares two sets and returns 
 * some integer value depending on whether elements in set is equal or
 * less or greater.
 */

public class CollationComparator extends BaseComparator 
{
    public CollationComparator(boolean ascending)
	{
		super(ascending);
	}

	public CollationComparator()
	{
		super();
	}

	/**
	 * Bytes that are already equal are skipped without folding.
	 */
	public int compareKeys(Key elem1 ,Key elem2)
	{
		int i;
        byte maxfield1,maxfield2;
        maxfield1 = 0;
        maxfield2 = 0;
		byte field1,field2;
        int limit1 = elem1.getLength();
		int limit2 = elem2.getLength();
		int limit = Math.min(limit1,limit2);
		for(i=0;i<limit;i++)
		{
			field1 = elem1.getByte(i);
			field2 = elem2.getByte(i);
			if(field1 != field2)
            {
                // Folds lower case to upper, so '[' through '`' (91 to 96) sort after every
                // letter; e.g. '_' (95) against 'a' compares 95 with 'A' (65) and gives 1.
                maxfield1 = toUpper(field1);
                maxfield2 = toUpper(field2);
                if(maxfield1 != maxfield2)
                {
                	return (maxfield1 > maxfield2) ? 1 : -1;
                }
            }
        }
        // Reached only when all shared bytes match; e.g. "ab" against "AB" with length 2 each
        // gives 0, and "ab" against "abc" gives -1.
        int returnValue = limit1 - limit2;
		return (returnValue == 0 ? 0 : (returnValue < 0 ? -1 : 1));
	}

    /**
     * Lowercase letters fold to upper case only when the other byte is a letter of the other case.
     */
    public int compareIgnoringCase(Key elem1,Key elem2)
    {
        int i;
        int field1,field2;
        int limit1 = elem1.getLength();
        int limit2 = elem2.getLength();
        int limit = Math.min(limit1, limit2);
        int value1,value2;
        for (i = 0; i < limit; i++)
        {
            field1 = elem1.getByte(i);
            field2 = elem2.getByte(i);
            if (field1 != field2)
            {
                // Class codes: 0 for upper case, 1 for lower case, 5 for any other byte.
                value1 = field1 >= 'A' && field1 <= 'Z' ? 0 : field1 >= 'a' && field1 <= 'z' ? 1 : 5;
                value2 = field2 >= 'A' && field2 <= 'Z' ? 0 : field2 >= 'a' && field2 <= 'z' ? 1 : 5;
                // A class difference of exactly 1 means one upper and one lower case letter; all
                // other pairs, including two letters of the same case, compare as raw signed
                // bytes.
                if(value1 - value2 != 1 && value1 - value2 != -1)
                {
                    return (field1 > field2) ? 1 : -1;
                }
                // For example 'a' (97) against 'B' (66) becomes 65 minus 66, giving -1, where raw
                // bytes would give 1; 'A' against 'a' gives 0 and the loop goes on.
                int diff = (value1 == 1 ? field1 - 32 : field1) - (value2 == 1 ? field2 - 32 : field2);
                if (diff != 0)
                {
                    return (diff < 0) ? -1 : 1;
                }
            }
        }
        int returnValue = limit1 - limit2;
        return (returnValue == 0 ? 0 : (returnValue < 0 ? -1 : 1));
    }

    /**
     * i and j always advance together, so they stay equal.
     */
    public int compareIgnoringCaseOrder(Key elem1,Key elem2)
    {
        int i,j;
        byte field1,field2;
        int limit1 = elem1.getLength();
        int limit2 = elem2.getLength();
        for(i=0,j=0;i<limit1 && j<limit2;i++,j++)
        {
            field1 = elem1.getByte(i);
            field2 = elem2.getByte(j);
            if(field1!=field2)
            {

                // field1 lower case and field2 upper case: field1 is shifted down by 32 before
                // subtracting.
                if(field1>='a' && field2<='Z' && field2>='A' && field1<='z')
                {
                    int diff = field1-32-field2;
                    if(diff!=0)
                        return (diff<0) ? -1 : 1;
                }
                else if(field1<='Z' && field2>='a' && field1>='A' && field2<='z')
                {
                    // field1 upper case and field2 lower case; e.g. 'B' (66) against 'a' (97)
                    // gives 66 minus 97 plus 32, which is 1.
                    int diff = (field1 - field2) +32;
                    if(diff!=0)
                        return (diff<0) ? -1 : 1;
                }
                else
                    return (field1 > field2) ? 1 : -1;
            }
        }
        int returnValue = limit1 - limit2;
        return (returnValue == 0 ? 0 : (returnValue < 0 ? -1 : 1));
    }

    /**
     * Only 'a' through 'z' change; negative bytes and all other values come back unchanged.
     */
    private byte toUpper(byte field)
    {
        byte maxfield;
        if((field >= 97) && (field <= 122))
        {
            maxfield = (byte)(field - 32);
        }
        else
        {
            maxfield = field;
        }
        return maxfield;
    }
}
