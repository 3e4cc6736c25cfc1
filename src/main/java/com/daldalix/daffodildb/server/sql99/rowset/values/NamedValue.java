package com.daldalix.daffodildb.server.sql99.rowset.values;

/**
 * A value a session keeps by name; no member of it is called yet.
 */
public interface NamedValue {
}
