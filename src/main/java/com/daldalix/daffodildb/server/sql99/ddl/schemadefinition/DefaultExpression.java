package com.daldalix.daffodildb.server.sql99.ddl.schemadefinition;

/**
 * The DEFAULT clause of a column: its text is the default as written.
 */
public interface DefaultExpression {
  String toString();
}
