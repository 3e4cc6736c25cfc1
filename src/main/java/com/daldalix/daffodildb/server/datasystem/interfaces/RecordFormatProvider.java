package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;

/**
 * Provides a single source for row serialization and column metadata.
 */
public interface RecordFormatProvider {

    /**
     * Serializer and column definitions come from one provider so that both describe the same
     * rows.
     */
    public SerializedRecordFormat getRowSerializer() throws DatabaseException;

    public ColumnDef[] getColumnDefinitions() throws DatabaseException;
}
