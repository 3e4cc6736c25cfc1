/*
 * Adds to LabelSource a row identifier returned as IndexInfo and an integer position;
 * implementations must be Serializable.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.IndexInfo;
import com.daldalix.daffodildb.server.contract.LabelSource;

import java.io.Serializable;

public interface NodeDescriptor extends LabelSource, Serializable{
  public IndexInfo getRowId() throws DatabaseException;
  public int getPosition() throws DatabaseException;

}
