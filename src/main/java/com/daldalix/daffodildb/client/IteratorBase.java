package com.daldalix.daffodildb.client;

/**
 * A client-side row iterator; what a ConnectionInfo hands out as its connection.
 */
public interface IteratorBase {
}
