package com.daldalix.daffodildb.server.sql.reference.column;

/**
 * A column that refers to a row of another table; no member of it is called.
 */
public interface ReferenceColumn {
}
