package com.daldalix.daffodildb.server.event;

/**
 * A row-change event of a data source; its members come with the row-change callbacks.
 */
public interface ColumnValue {
}
