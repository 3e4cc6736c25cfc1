package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <column name> ::= <identifier>}.
 */
public class ColumnName implements Cloneable {
  public String _columnname0;

  /** The column's name. */
  public Object run(Object applicable) {
    return _columnname0;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.identifier(_columnname0);
  }
}
