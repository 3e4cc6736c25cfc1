package com.daldalix.common.lookup;

/**
 * Result of PropertyStore.lookup.
 */
public interface LookupResult {
}
