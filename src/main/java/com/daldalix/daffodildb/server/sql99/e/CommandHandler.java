package com.daldalix.daffodildb.server.sql99.e;

/**
 * Marker interface; it declares no members.
 */
public interface CommandHandler {
}
