package com.daldalix.daffodildb.server.datadictionarysystem;

/**
 * Passed through the session layer; no member of it is called.
 */
public interface MetadataProvider {
}
