package com.daldalix.daffodildb.server.sql99.e;

/**
 * A change of row state that a constraint checker is told of; no member of it is called yet.
 */
public interface StateChange {
}
