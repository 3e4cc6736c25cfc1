/*
 * Declares one accessor that returns an array of Constraint objects, failing with
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.Constraint;

public interface ConstraintSource {
    Constraint[] getConstraints() throws DatabaseException;
}
