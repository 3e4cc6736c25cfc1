package com.daldalix.daffodildb.server.sql99.query.condition;

/**
 * A parsed query run on one table; no member of it is called yet.
 */
public interface Query {
}
