package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;

/**
 * A node of the parse tree that the statements evaluate. Some nodes name their evaluation run and
 * others evaluate; each default calls the other, so a node implements the one it names.
 */
public interface DbObject {

  Object clone() throws CloneNotSupportedException;

  default Object evaluate(Object applicable) throws DatabaseException {
    return run(applicable);
  }

  default Object run(Object applicable) throws DatabaseException {
    return evaluate(applicable);
  }
}
