package com.daldalix.daffodildb.server.variable;

/**
 * A reference to a column (or a variable) whose value an operation or row supplies.
 */
public interface ColumnReference {
}
