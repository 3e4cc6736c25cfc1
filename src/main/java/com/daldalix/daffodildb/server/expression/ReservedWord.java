package com.daldalix.daffodildb.server.expression;

import com.daldalix.daffodildb.server.sql99.c.Keyword;
import com.daldalix.daffodildb.server.sql99.g.f.e.OuterJoinType;

/**
 * A reserved word token; value holds it as written. A reserved word is never an identifier.
 */
public class ReservedWord implements TypedValue, Keyword, OuterJoinType, Cloneable {
  public String value;

  public int typeCode() {
    return 1;
  }

  /** The word as written. */
  public Object run(Object applicable) {
    return value;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return value;
  }
}
