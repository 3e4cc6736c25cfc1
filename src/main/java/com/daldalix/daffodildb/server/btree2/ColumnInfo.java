package com.daldalix.daffodildb.server.btree2;

/**
 * Describes the columns of a table or an index (TableDescriptor is one); the holders pass it on
 * without calling anything on it.
 */
public interface ColumnInfo {
}
