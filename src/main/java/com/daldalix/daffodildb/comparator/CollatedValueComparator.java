/*
 * Orders keys by a java.text.Collator applied to the objects their column values hold; the
 * inherited compare deals with null keys before compareKeys runs.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

import java.text.Collator;

public class CollatedValueComparator extends BaseComparator
{
	private Collator collator;
	public CollatedValueComparator(Collator collator, boolean isAscending)
	{
		super(isAscending);
		this.collator = collator;
	}

	/**
	 * The implicit super() leaves ascending at true.
	 */
	public CollatedValueComparator(Collator collator)
	{
		this.collator = collator;
	}
	
	public int compareKeys(Key elem1 , Key elem2)throws DatabaseException
	{
		// Each key must also be a ColumnValue, or the cast throws ClassCastException.
		Object str1 = ((ColumnValue)elem1).getObject();
		Object str2 = ((ColumnValue)elem2).getObject();
		return collator.compare(str1, str2); 
	}
	 
}
