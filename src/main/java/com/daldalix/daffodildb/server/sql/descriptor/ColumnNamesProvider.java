package com.daldalix.daffodildb.server.sql.descriptor;

/**
 * Marks the classes that name the columns of statements and plans (QueryOperations, the plan and
 * trigger expressions); it declares nothing.
 */
public interface ColumnNamesProvider {
}
