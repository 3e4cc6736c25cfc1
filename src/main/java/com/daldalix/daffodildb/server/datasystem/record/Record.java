package com.daldalix.daffodildb.server.datasystem.record;

/**
 * A stored record a row accessor reads a row from; no member of it is called.
 */
public interface Record {
}
