package com.daldalix.daffodildb.server.sql99.i;

/**
 * What visits the column references of a statement's parse nodes to resolve them (the table
 * reference and derived column nodes hand it on); no member of it is called.
 */
public interface ReferenceVisitor {
}
