/*
 * Orders arbitrary objects: nulls sort first, strings compare case-insensitively, and other
 * objects use their Comparable order. The whole result is negated when ascending2 is false.
 * ascending2, not the inherited ascending flag, is the state that writeExternal saves.
 */
package com.daldalix.daffodildb.comparator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Comparator;

/**
 * A <code>SortOrderComparator</code> compares two object and returns 
 * integer value depending on whether object is equal or less or greater.
 */
public class SortOrderComparator extends BaseComparator implements Externalizable
{
	boolean ascending2;
	public SortOrderComparator(boolean ascending)
	{
		ascending2 =ascending;
	}
	/**
	 * Externalizable needs this public no-arg constructor; ascending2 stays false, meaning
	 * descending, until readExternal sets it.
	 */
	public SortOrderComparator()
	{
	}
	public int compare(Object elem1 , Object elem2)
	{
		// For example, (null, "x") gives -1, which becomes 1 when descending.
		int result = (elem1 == null ? (elem2 == null ? 0 : -1) : elem2 == null ? 1 : compareNonNull(elem1,elem2));
		return ascending2 ? result : -result;
	}
    private int compareNonNull(Object elem1 , Object elem2)
    {
        // Only elem1 is tested, so a String compared with a non-String throws ClassCastException.
        if(elem1 instanceof String)
			return ((Comparator)String.CASE_INSENSITIVE_ORDER).compare(elem1,elem2);
       	else
	        return ((Comparable)elem1).compareTo(elem2);
    }   
    public void readExternal(ObjectInput oin )throws IOException,ClassNotFoundException 
	{
		// Reads exactly the one boolean that writeExternal writes; the two formats must change
		// together.
		ascending2 = oin.readBoolean();
	}
    
	public void writeExternal(ObjectOutput out)throws IOException 
	{
		out.writeBoolean(ascending2);
	}
}
