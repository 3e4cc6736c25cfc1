package com.daldalix.daffodildb.server.trigger;

/**
 * A column of a table as triggers and constraints see it (ExtendedColumnMetaData, SourceResolver).
 */
public interface DataType {
}
