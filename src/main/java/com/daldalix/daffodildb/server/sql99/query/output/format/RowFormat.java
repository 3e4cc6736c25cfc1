package com.daldalix.daffodildb.server.sql99.query.output.format;

/**
 * The form rows are written in; no member of it is called yet.
 */
public interface RowFormat {
}
