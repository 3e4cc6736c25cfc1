/*
 * Decodes both key byte arrays as UTF-16 text and orders the two strings with the supplied
 * Collator; null keys are handled by the inherited compare before this runs.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.common.exception.DatabaseException;

import java.io.UnsupportedEncodingException;
import java.text.Collator;

/**
 * A <code>CollatorComparator</code> compare the two list of character set in accordance with collator passed.
 * 
 */

public class CollatorComparator extends BaseComparator
{
    Collator collator;
    public CollatorComparator(Collator collator , boolean ascending)
    {
		super( ascending);
        this.collator = collator;
    }
    /**
     * ascending stays at true through the implicit super().
     */
    public CollatorComparator(Collator collator )
    {
        this.collator = collator;
    }
    
	public int compareKeys(Key elem1 , Key elem2)throws DatabaseException
	{
        String leftList,rightList;
        try
        {
            // If the JVM does not support this charset name, the UnsupportedEncodingException is
            // rethrown as a DatabaseException with code DSE0 carrying its message.
            leftList = new String(elem1.getBytes() , "UTF16");
            rightList = new String(elem2.getBytes() , "UTF16");
        }
        catch(UnsupportedEncodingException uee)
        {
            throw new DatabaseException("DSE0",new Object[]{uee.getMessage()});
        }
        return collator.compare(leftList, rightList);
    }
}
