package com.daldalix.daffodildb.server.sql99.query.naming;

import com.daldalix.common.exception.DatabaseException;

/**
 * A plan that describes itself as text.
 */
public interface Aliasable {
  String getAlias() throws DatabaseException;
}
