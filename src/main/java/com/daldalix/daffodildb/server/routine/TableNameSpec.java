package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;

/**
 * The object a privilege is granted on: its name's parts and its kind.
 */
public interface TableNameSpec {

  Object getCatalog() throws DatabaseException;

  Object getName() throws DatabaseException;

  Object getIdentifier() throws DatabaseException;

  String getKind();
}
