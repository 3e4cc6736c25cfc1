package com.daldalix.daffodildb.server.storage.session;

import java.text.Collator;

/**
 * The collation of a database: a java.text.Collator of its language and strength.
 */
public class SessionContext {
  private final Collator collator;

  public SessionContext(Collator collator) {
    this.collator = collator;
  }
}
