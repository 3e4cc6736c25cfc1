package com.daldalix.daffodildb.server.datasystem.interfaces;

/**
 * Names the column a single-cell update addresses (DataSystemSchemaEditor.updateCell).
 */
public interface DataTypeInfo {
}
