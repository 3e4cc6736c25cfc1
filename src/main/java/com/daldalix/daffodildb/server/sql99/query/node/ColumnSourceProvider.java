package com.daldalix.daffodildb.server.sql99.query.node;

import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.common.exception.DatabaseException;

/**
 * This Is An Interface Which Provides Source Columns.
 */
public interface ColumnSourceProvider {

  /**
   *
   * @return ColumnDefinition[]
   * Returns The Structure Of Its Child(Source).
   */
  public ColumnDefinition[] getSourceColumns() throws DatabaseException;

}
