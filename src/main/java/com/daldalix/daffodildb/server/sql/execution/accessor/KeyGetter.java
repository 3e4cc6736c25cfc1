package com.daldalix.daffodildb.server.sql.execution.accessor;

/**
 * Gives the key of a row; no member of it is called.
 */
public interface KeyGetter {
}
