package com.daldalix.common.collections;

/**
 * Marker interface without members.
 */
public interface Marker {
}
