/*
 * Declares one step that turns a RowBuffer into a RowBuffer and may fail.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;

public interface ExpressionTransformer {
    RowBuffer apply(RowBuffer trace)throws DatabaseException;
}
