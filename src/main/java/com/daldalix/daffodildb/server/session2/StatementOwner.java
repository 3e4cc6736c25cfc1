package com.daldalix.daffodildb.server.session2;

/**
 * What a prepared statement belongs to: the session it runs in.
 */
public interface StatementOwner {
  DatabaseSession2 getStatementSession();
}
