package com.daldalix.daffodildb.server.sql99.g.f.e;

/**
 * A node that holds a table reference (TableReferenceWrapper); no member of it is called.
 */
public interface TableReferenceContainer {
}
