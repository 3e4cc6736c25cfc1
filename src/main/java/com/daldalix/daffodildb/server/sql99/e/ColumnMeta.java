package com.daldalix.daffodildb.server.sql99.e;

/**
 * What a record set tells about one of its columns.
 */
public interface ColumnMeta {
}
