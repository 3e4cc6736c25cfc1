/*
 * Adapts a column descriptor to the ValueTransform contract: each transform call returns whatever
 * the descriptor's getValue yields for the given source, and any DatabaseException from it reaches
 * the caller.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.contract.ValueTransform;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

public class ColumnValueMapper implements ValueTransform {
    ColumnDescriptor column;
    public ColumnValueMapper( ColumnDescriptor column) {
        this.column = column;
    }

    public Object transform( Object source) throws DatabaseException {
        return (column.getValue( source));
    }
}
