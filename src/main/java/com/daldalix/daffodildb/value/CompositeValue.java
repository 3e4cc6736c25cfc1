/*
 * Decodes a composite column value into a PageKey made of a page number and a key, and returns
 * null when the buffer holds null. getValue reads both fields with the big-endian readers below,
 * which put the first byte into the most significant position.
 */
package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.PageKey;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

public class CompositeValue extends ColumnValue implements CommandHandler, Comparable {
    public CompositeValue(DataValue data, int type){
        super(data,type);
    }

    public Object getValue() throws DatabaseException{
        // This check comes before any byte is read, so the readers never see a null buffer.
        if (buffer.isNull())
            return null;
        // Layout is a 4-byte page number at offset 0, then a 2-byte key at offset 4, both
        // big-endian. For example, bytes 00 00 00 05 00 03 give PageKey(5, 3).
        int pageno = readInt(buffer, 0);
        short key = readShort(buffer, 4);
        return new PageKey(pageno, key);
    }

    private long readLong(DataValue buffer, int offset) throws DatabaseException {
        long l = 0;
        for (int i = offset, shift = 56, max = offset + 8; i < max;
             i++, shift -= 8)
            l += ( (long) buffer.getByte(i) & (long) 0xFF) << shift;
        return l;
    }

    private int readInt(DataValue buffer, int offset) {
        int i = 0;
        for (int j = offset, shift = 24, max = offset + 4; j < max;
             j++, shift -= 8) {
            // The first byte lands in the top eight bits. Masking keeps negative bytes from
            // sign-extending.
            i += ( (short) buffer.getByte(j) & (short) 0xFF) <<
                shift;
        }
        // For example, bytes 00 00 01 00 give 256.
        return i;
    }

    /**
     * This method is public and static, so a two-byte key can be decoded without an instance. The
     * compound += narrows back to short, so bytes FF FF give -1.
     */
    public static final short readShort(DataValue data, int offset) throws DatabaseException {
        short key = 0;
        for (int i = offset, shift = 8, max = offset + 2; i < max;
             i++, shift -= 8)
            key += ( (short) data.getByte(i) & (short) 0xFF) << shift;
        return key;
    }

    public boolean equals(Object received){
      throw new UnsupportedOperationException("Method not yet implemented.");
    }

    public int compareTo(Object received){
      throw new UnsupportedOperationException("Method not yet implemented.");
    }

}
