package com.daldalix.daffodildb.server.sql99.g.d;

/**
 * The cursor a table reference is bound to (TableReference.bind); no member of it is called.
 */
public interface CursorContext {
}
