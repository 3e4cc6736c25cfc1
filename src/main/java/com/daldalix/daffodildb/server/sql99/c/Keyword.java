package com.daldalix.daffodildb.server.sql99.c;

import com.daldalix.daffodildb.b.e.Evaluable;

/**
 * A keyword of the parse tree (the reserved word token): running it gives the word.
 */
public interface Keyword extends Evaluable {
  Object clone() throws CloneNotSupportedException;
}
