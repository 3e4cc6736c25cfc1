/*
 * Decodes a stored string column from its buffer, using UTF-16 when a Collator is set and
 * ISO-8859-1 otherwise. Without a collator, equality and ordering use
 * Comparators.stringComparator. With one, the collator compares the decoded strings. Equality also
 * needs matching type codes.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.common.exception.DatabaseException;

import java.text.Collator;

public class StringValue extends ColumnValue implements Comparable {

    public StringValue(DataValue data, int type, Collator collator) {
        this.buffer = data;
        this.type = type;
        this.collator = collator;
    }

    public Object getValue() {
        try {
            // A null buffer gives null, and an unsupported charset name also gives null.
            return buffer.isNull() ? null : new String(buffer.getArray(), buffer.getOffset(), buffer.getLength(), collator != null ? "UTF16" :"ISO-8859-1");
        }
        catch (java.io.UnsupportedEncodingException ex) {
            return null;
        }
    }

    public boolean equals(Object key) {
        try {
            if (!(key instanceof ColumnValue))
                return false;
            // The collator branch compares the argument's value against this value, the reverse
            // order of compareTo; only the zero test matters here.
            return getType() != ( (ColumnValue) key).getType() ? false : (collator == null ?
                ( (Comparators.stringComparator.compare(this, key)) == 0) : (collator.compare(((ColumnValue)key).getValue(),this.getValue()) ==0 ));
        }
        catch (DatabaseException ex) {
            return false;
        }
    }

    public int compareTo(Object key) {
        try {
            return collator == null ? Comparators.stringComparator.compare(this, key) : collator.compare(this.getValue(),((ColumnValue)key).getValue());
        }
        catch (DatabaseException ex) {
            return -1;
        }
    }

    public String toString() {
        return (String) getValue();
    }

    /**
     * Counts buffer bytes, so under UTF-16 it is not the character count.
     */
    public int getLength() {
        return buffer.getLength();
    }
}
