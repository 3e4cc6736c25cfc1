package com.daldalix.daffodildb.server.sql99.e;

/**
 * The words that name the kinds of table constraint (a primary key is "PRIMARY KEY"), and the
 * privileges and objects a revoke looks at.
 */
public interface ConstraintType {
  String CHECK = "CHECK";
  String PRIMARY = "PRIMARY";
  String KEY = "KEY";
  String UNIQUE = "UNIQUE";
  /** The privileges and kinds of object the revoke of a privilege routes by. */
  String TRIGGER = "TRIGGER";
  String SELECT = "SELECT";
  String REFERENCES = "REFERENCES";
  String DOMAIN = "DOMAIN";
}
