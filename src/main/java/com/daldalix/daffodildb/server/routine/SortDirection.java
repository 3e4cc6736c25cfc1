package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <asc desc type> ::= <ordering specification>}: ASC or DESC.
 */
public class SortDirection implements Cloneable {
  public ReservedWord _ascdesctype0;

  /** The keyword as written. */
  public Object run(Object applicable) {
    return _ascdesctype0.value;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return _ascdesctype0.toString();
  }
}
