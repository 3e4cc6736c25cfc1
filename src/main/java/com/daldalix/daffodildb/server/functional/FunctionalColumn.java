package com.daldalix.daffodildb.server.functional;

/**
 * A computed column of a table's description (ColumnCharacteristics); no member of it is called.
 */
public interface FunctionalColumn {
}
