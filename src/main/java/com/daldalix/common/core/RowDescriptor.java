package com.daldalix.common.core;

/**
 * Describes the rows of a result or of a table reference (ColumnMetaData.getRowDescriptor); no
 * member of it is called.
 */
public interface RowDescriptor {
}
