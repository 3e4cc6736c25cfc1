package com.daldalix.daffodildb.server.sql99.query.columns;

/**
 * One column of a select's result; no member of it is called yet.
 */
public interface ColumnDescriptor {
}
