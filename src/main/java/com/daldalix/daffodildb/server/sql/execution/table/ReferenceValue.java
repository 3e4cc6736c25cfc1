package com.daldalix.daffodildb.server.sql.execution.table;

/**
 * The value a reference column of a data source stands for; no member of it is called.
 */
public interface ReferenceValue {
}
