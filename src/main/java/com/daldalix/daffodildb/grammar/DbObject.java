package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;

/**
 * A node of the parse tree that the statements evaluate. Some nodes name their evaluation run and
 * others evaluate; each default calls the other, so a node implements the one it names. A node
 * that implements neither is refused (DSE565, naming its class) instead of calling round.
 */
public interface DbObject {

  Object clone() throws CloneNotSupportedException;

  default Object evaluate(Object applicable) throws DatabaseException {
    evaluated(this);
    return run(applicable);
  }

  default Object run(Object applicable) throws DatabaseException {
    evaluated(this);
    return evaluate(applicable);
  }

  /** Refuses a node whose class overrides neither evaluate nor run. */
  private static void evaluated(DbObject node) throws DatabaseException {
    try {
      if (node.getClass().getMethod("evaluate", Object.class).getDeclaringClass() == DbObject.class
          && node.getClass().getMethod("run", Object.class).getDeclaringClass() == DbObject.class)
        throw new DatabaseException("DSE565", new Object[] {node.getClass().getName() + ".run"});
    }
    catch (NoSuchMethodException ex) {
      throw new DatabaseException("DSE565", new Object[] {node.getClass().getName() + ".run"});
    }
  }
}
