/*
 * Declares an accessor that returns an array of NodeDescriptor, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.NodeDescriptor;

public interface JoinInfoSource {
  public NodeDescriptor[] getJoinInfo() throws DatabaseException;
}
