package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;

/**
 * Column value read from a date stored as 8-byte big-endian milliseconds at a start position of an
 * encoded row; decodes to a java.sql.Date.
 */
public class SortedCursor extends ColumnValue implements CommandHandler, Comparable {

    public SortedCursor(DataValue enc, int columnStartPosition) {
        // The buffer is the 8-byte range at columnStartPosition; a null buffer is kept as it is.
        super(enc.isNull() ? enc : new DataValue(enc.getArray(), enc.getOffset() + columnStartPosition, 8), Datatype.DATE);
    }

    public Object getValue() throws DatabaseException {
        return buffer.isNull() ? null : ByteCodec.decodeDate(buffer.getBytes());
    }


}
