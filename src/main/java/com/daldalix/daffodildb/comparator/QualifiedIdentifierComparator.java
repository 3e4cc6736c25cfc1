/*
 * Orders QualifiedIdentifier objects case-insensitively by name, then catalog, then schema, so
 * catalog and schema only decide when the earlier parts match.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.database.general.QualifiedIdentifier;

import java.util.Comparator;

public class QualifiedIdentifierComparator extends BaseComparator implements Comparator
{
    /**
     * Replaces BaseComparator.compare outright, so no 2 or -2 null codes arise; a null name,
     * catalog or schema in a compared pair makes CASE_INSENSITIVE_ORDER throw
     * NullPointerException.
     */
    public int compare(Object o1, Object o2)
    {
        QualifiedIdentifier q1 = (QualifiedIdentifier)o1;
        QualifiedIdentifier q2 = (QualifiedIdentifier)o2;          
        int result = String.CASE_INSENSITIVE_ORDER.compare(q1.name,q2.name);
        if(result != 0)
            return result;
        result = String.CASE_INSENSITIVE_ORDER.compare(q1.catalog,q2.catalog);
        if(result != 0)
            return result;
        return  String.CASE_INSENSITIVE_ORDER.compare(q1.schema,q2.schema);
    }
}
