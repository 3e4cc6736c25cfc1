package com.daldalix.daffodildb.server.sql99.e;

/**
 * The words that name the kinds of table constraint; a primary key is "PRIMARY KEY".
 */
public interface ConstraintType {
  String CHECK = "CHECK";
  String PRIMARY = "PRIMARY";
  String KEY = "KEY";
  String UNIQUE = "UNIQUE";
}
