package com.daldalix.daffodildb.server.record;

/**
 * The values a row statement works with; no member of it is called yet.
 */
public interface Parameters {
}
