/*
 * Decodes a stored two-byte column value into a Short. Equality and ordering both go through
 * Comparators.valueComparator, and equality also requires the same type code on both sides.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

public class ShortValue extends ColumnValue implements CommandHandler, Comparable {

    public ShortValue(DataValue data, int type) {
        this.buffer = data;
        this.type = type;
    }

    public Object getValue() throws DatabaseException {
        if (buffer.isNull())
            return null;
        short s = 0;
        for (int i = 0, shift = 8; i < 2; i++, shift -= 8) {
            // Masking with 0xFF stops sign extension; bytes 0x01 0x2C give (1<<8)+44 = 300, and
            // since += narrows back to short, bytes 0xFF 0xFF give 65535, which becomes -1.
            s += ( (short) buffer.getByte(i) & (short) 0xFF) << shift;
        }
        return new Short(s);
    }

    public int compareTo(Object key) {
        // A DatabaseException from the comparator is reported as -1, so this value then sorts
        // before the argument.
        try {
            return Comparators.valueComparator.compare(this, key);
        }
        catch (DatabaseException ex) {
            return -1;
        }
    }

    public boolean equals(Object key) {
        try {
            if (!(key instanceof ColumnValue))
                return false;
            return getType() != ( (ColumnValue) key).getType() ? false :
                ( (Comparators.valueComparator.compare(this, key)) == 0);
        }
        catch (DatabaseException ex) {
            return false;
        }
    }

}
