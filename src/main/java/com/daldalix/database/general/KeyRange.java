package com.daldalix.database.general;

/**
 * The range of keys a RecordStore gives for a record store key.
 */
public interface KeyRange {
}
