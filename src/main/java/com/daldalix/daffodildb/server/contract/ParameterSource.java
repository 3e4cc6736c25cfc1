/*
 * Declares an accessor that returns an array of StatementBlock, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.routine.StatementBlock;

public interface ParameterSource {
  public StatementBlock[] getParameters() throws DatabaseException;
}
