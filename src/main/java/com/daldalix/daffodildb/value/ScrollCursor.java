package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

/**
 * Column value read from a one-byte signed number at a start position of an encoded row; decodes
 * to a Byte.
 */
public class ScrollCursor extends ColumnValue implements CommandHandler, Comparable {

    public ScrollCursor(DataValue enc, int columnStartPosition) {
        // The buffer is the 1-byte range at columnStartPosition; a null buffer is kept as it is.
        super(enc.isNull() ? enc : new DataValue(enc.getArray(), enc.getOffset() + columnStartPosition, 1), Datatype.BYTE);
    }

    public Object getValue() throws DatabaseException {
        return buffer.isNull() ? null : Byte.valueOf(buffer.getByte(0));
    }


}
