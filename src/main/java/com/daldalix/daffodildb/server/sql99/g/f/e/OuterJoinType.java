package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;

/**
 *  <background>
 *  <code>: : =
 *  LEFT
 *  | RIGHT
 *  | FULL
 *  </code>
 *  </background>
 */
public interface OuterJoinType extends Evaluable {
  Object clone() throws CloneNotSupportedException;
}
