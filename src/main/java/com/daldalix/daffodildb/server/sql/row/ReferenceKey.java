package com.daldalix.daffodildb.server.sql.row;

/**
 * The key of a referenced row; no member of it is called.
 */
public interface ReferenceKey {
}
