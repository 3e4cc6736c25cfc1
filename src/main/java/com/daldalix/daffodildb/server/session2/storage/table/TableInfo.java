package com.daldalix.daffodildb.server.session2.storage.table;

/**
 * The stored form of one table; no member of it is called yet.
 */
public interface TableInfo {
}
