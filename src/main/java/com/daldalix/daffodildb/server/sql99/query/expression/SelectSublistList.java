package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <select sublist list> ::= <select sublist> [ { <comma> <select sublist>
 * }... ]}.
 */
public class SelectSublistList {
  public Object _selectsublist1;
  public SelectSublistItems _OptRepScomma94843605selectsublist0;

  public String toString() {
    return NodeText.join(new Object[] {_selectsublist1, _OptRepScomma94843605selectsublist0});
  }
}
