package com.daldalix.daffodildb.server.session2.access.rowsource;

/**
 * The rows of one table as a session reads them; no member of it is called yet.
 */
public interface RowSource {
}
