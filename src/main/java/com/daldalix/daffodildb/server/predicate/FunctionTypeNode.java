package com.daldalix.daffodildb.server.predicate;

import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * The name of a set function (FunctionCallNode).
 */
public class FunctionTypeNode {
  public ReservedWord name;

  public String toString() {
    return String.valueOf(name);
  }
}
