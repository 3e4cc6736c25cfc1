package com.daldalix.daffodildb.server.sql.metadata;

/**
 * A constraint of a table (ConstraintSource.getConstraints).
 */
public interface Constraint {
}
