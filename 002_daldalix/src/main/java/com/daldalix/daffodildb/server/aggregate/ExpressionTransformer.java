package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.buffer.RowBuffer;

/**
 * Maps one RowBuffer to another. Callers should use the returned buffer.
 */
public interface ExpressionTransformer {
    RowBuffer transform(RowBuffer trace)throws DatabaseException;
}
