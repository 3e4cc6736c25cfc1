package com.daldalix.daffodildb.server.storage.table;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.storage.api.DropTableRecord;

/**
 * A table as a statement prepared on it holds it: its drop record tells when it has been dropped.
 */
public interface TableHandle {
  DropTableRecord getDropTableRecord() throws DatabaseException;
}
