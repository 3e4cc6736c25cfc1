package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

/**
 * Column value read from an 8-byte big-endian long at a start position of an encoded row; decodes
 * to a Long.
 */
public class NumericValue extends ColumnValue implements CommandHandler, Comparable {

    public NumericValue(DataValue enc, int columnStartPosition) {
        // The buffer is the 8-byte range at columnStartPosition; a null buffer is kept as it is.
        super(enc.isNull() ? enc : new DataValue(enc.getArray(), enc.getOffset() + columnStartPosition, 8), Datatype.LONG);
    }

    public Object getValue() throws DatabaseException {
        return buffer.isNull() ? null : Long.valueOf(ByteCodec.readLong(buffer, 0));
    }


}
