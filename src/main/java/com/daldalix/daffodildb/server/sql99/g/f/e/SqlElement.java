package com.daldalix.daffodildb.server.sql99.g.f.e;

/**
 * A part of a statement's parse tree.
 */
public interface SqlElement {
}
