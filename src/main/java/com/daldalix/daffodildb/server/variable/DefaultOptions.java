package com.daldalix.daffodildb.server.variable;

/**
 * The values bound for an operation's column references (ExpressionProvider); none yet when new.
 */
public class DefaultOptions {
  public DefaultOptions() {
  }
}
