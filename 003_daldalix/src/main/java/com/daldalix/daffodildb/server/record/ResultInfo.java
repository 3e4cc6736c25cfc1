package com.daldalix.daffodildb.server.record;

/**
 * The result of a row statement; no member of it is called yet.
 */
public interface ResultInfo {
}
