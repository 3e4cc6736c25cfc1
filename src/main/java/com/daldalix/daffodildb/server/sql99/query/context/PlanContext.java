package com.daldalix.daffodildb.server.sql99.query.context;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.ExecutionSession;

/**
 * The context a query is opened in apart from its session's own: it reads the session's rows
 * (the same user session) with an isolation level of its own.
 */
public class PlanContext extends ExecutionSession {

  private int isolationLevel;

  public PlanContext(DatabaseSession2 session) {
    super((ExecutionSession) session);
    isolationLevel = super.getIsolationLevel();
  }

  public int getIsolationLevel() {
    return isolationLevel;
  }

  public void setIsolationLevel(int level) {
    isolationLevel = level;
  }
}
