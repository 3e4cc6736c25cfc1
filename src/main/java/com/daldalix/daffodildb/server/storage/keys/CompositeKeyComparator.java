package com.daldalix.daffodildb.server.storage.keys;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.common.exception.DatabaseException;

/**
 * Compares keys of several columns, given as arrays with one Key per column, using one comparator
 * per column. The first column that differs decides; its result is negated when that column is
 * not ascending.
 */
public class CompositeKeyComparator extends BaseComparator
{
	private boolean[] ascendingColumns;
	private BaseComparator[] comparators;
	public CompositeKeyComparator(boolean[] ascendingColumns, BaseComparator[] comparators)
	{
		this.ascendingColumns = ascendingColumns;
		this.comparators = comparators;
	}
	/**
	 * Every column ascending.
	 */
	public CompositeKeyComparator(BaseComparator[] comparators)
	{
		this(new boolean[comparators.length], comparators);
		java.util.Arrays.fill(ascendingColumns, true);
	}
	public int compare(Object elem1, Object elem2) throws DatabaseException
	{
		Object[] keys1 = (Object[]) elem1;
		Object[] keys2 = (Object[]) elem2;
		for (int i = 0; i < comparators.length; i++)
		{
			int result = comparators[i].compare(keys1[i], keys2[i]);
			if (result != 0)
				return ascendingColumns[i] ? result : -result;
		}
		return 0;
	}
}
