package com.daldalix.daffodildb.server.session;

import com.daldalix.common.exception.DatabaseException;

/**
 * A request the session refuses, as a missing privilege (DSE340).
 */
public class ServerException extends DatabaseException {
  public ServerException(String code, Object[] parameters) {
    super(code, parameters);
  }
}
