package com.daldalix.daffodildb.server.cache;

/**
 * Statistics of one TableStore; it holds nothing yet.
 */
public class TableStatistics {
}
