package com.daldalix.daffodildb.server.sql99;

/**
 * A parsed SQL statement (a trigger's action is one); its text is its toString.
 */
public interface SqlStatement {
}
