/*
 * Declares two checks on a StateChange with column positions: executeUpdate for a role on a table,
 * and checkConstraint, which returns a boolean for a named constraint of a catalog.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.sql99.e.StateChange;
import com.daldalix.common.exception.DatabaseException;

public interface ConstraintChecker {

    /**
     * SessionContext keeps one of these, set through setUniqueKeys and read through
     * getConstraintChecker.
     */
    public void executeUpdate(String roleName,StateChange stateChange,
                              int[] columnIndices,String tableName) throws DatabaseException;
    public boolean checkConstraint(String constraintCatalog,StateChange stateChange,
                                        int[] columnIndices,String constraintIdentifier)throws DatabaseException;
}
