package com.daldalix.daffodildb.server.datasystem.record;

/**
 * The values of one record (FieldAccessor.findColumn, ValueEvaluator.evaluate).
 */
public interface RowSet {
}
