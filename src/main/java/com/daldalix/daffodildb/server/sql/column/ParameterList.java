package com.daldalix.daffodildb.server.sql.column;

/**
 * The row cursor of a data source (DataSource.getRowCursor); no member of it is called.
 */
public interface ParameterList {
}
