/*
 * Declares a call that receives a result Row and returns nothing, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.Row;

public interface ResultApplier {
  public void applyResult(Row result)throws DatabaseException;
}
