package com.daldalix.daffodildb.server.sql99.expressions;

import com.daldalix.common.exception.DatabaseException;

/**
 * A column reference. getIndex throws DSE565 while the column is not yet resolved to a position.
 */
public interface Column {

  int getIndex() throws DatabaseException;

  void setIndex(int index) throws DatabaseException;

  String getName() throws DatabaseException;
}
