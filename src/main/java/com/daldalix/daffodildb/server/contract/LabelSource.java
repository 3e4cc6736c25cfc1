/*
 * Declares an accessor that returns a String label or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface LabelSource {
    String getLabel() throws DatabaseException;
}
