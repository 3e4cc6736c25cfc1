package com.daldalix.common.collections;

/**
 * Entry found by PropertyStore.findEntry.
 */
public interface ValueNode {
}
