/*
 * Adds index changes within a Transaction to TableMetadata, along with a before image and an after
 * image, each returned as a TableMetadata.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.Row;

/**
 * Contract for changing stored table metadata and index descriptors.
 */
public interface UpdatableTableMetadata extends TableMetadata {

    void addIndex(Transaction tx, Row newIndex) throws DatabaseException;

    /**
     * Receives both the new and the old index Row, together with column positions and values.
     */
    void updateIndex(Transaction tx, Row newIndex, Row oldIndex, int[] columns, Object[] values) throws DatabaseException;

    TableMetadata getBeforeImage() throws DatabaseException;

    TableMetadata getAfterImage() throws DatabaseException;
}
