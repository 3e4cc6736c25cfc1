package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <constraint check time> ::= INITIALLY DEFERRED | INITIALLY IMMEDIATE}.
 */
public class ConstraintTimeSpec implements Cloneable {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ReservedWord _SRESERVEDWORD12065439220;

  /** Both words as written, e.g. "initially deferred". */
  public Object run(Object applicable) {
    return toString();
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return _SRESERVEDWORD12065439221 + " " + _SRESERVEDWORD12065439220;
  }
}
