/*
 * Declares conversion for column values. canDecode tests a two-dimensional byte array, and encode
 * and decode each take column references with an array of values.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.ColumnReference;

public interface RecordCodec {
    boolean canDecode(byte[][] value)throws DatabaseException;
    void encode(ColumnReference[] references,Object[] outbound)throws DatabaseException;
    void decode(ColumnReference[] references,Object[] inbound)throws DatabaseException;
}
