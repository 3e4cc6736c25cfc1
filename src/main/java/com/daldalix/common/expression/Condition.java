package com.daldalix.common.expression;

/**
 * A row condition of a table's description (ColumnCharacteristics); no member of it is called.
 */
public interface Condition {
}
