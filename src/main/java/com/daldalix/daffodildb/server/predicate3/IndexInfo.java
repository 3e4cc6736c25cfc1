package com.daldalix.daffodildb.server.predicate3;

/**
 * Identifies the row (or index entry) whose values a RowReader or ValueEvaluator reads.
 */
public interface IndexInfo {
}
