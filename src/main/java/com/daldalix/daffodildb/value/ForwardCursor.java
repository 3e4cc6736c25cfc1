package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

/**
 * Column value read from a 4-byte big-endian int at a start position of an encoded row; decodes to
 * an Integer.
 */
public class ForwardCursor extends ColumnValue implements CommandHandler, Comparable {

    public ForwardCursor(DataValue enc, int columnStartPosition) {
        // The buffer is the 4-byte range at columnStartPosition; a null buffer is kept as it is.
        super(enc.isNull() ? enc : new DataValue(enc.getArray(), enc.getOffset() + columnStartPosition, 4), Datatype.INTEGER);
    }

    public Object getValue() throws DatabaseException {
        return buffer.isNull() ? null : Integer.valueOf(ByteCodec.readInt(buffer, 0));
    }


}
