/*
 * Orders two strings with String.CASE_INSENSITIVE_ORDER, replacing the null-key handling of
 * BaseComparator.compare.
 */
package com.daldalix.daffodildb.comparator;

import java.util.Comparator;

public class CaseInsensitiveComparator extends BaseComparator
{
	public CaseInsensitiveComparator()
	{
	}
	public int compare(Object str1,Object str2)
	{
		return ((Comparator)String.CASE_INSENSITIVE_ORDER).compare(str1, str2);
	}
}
