package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <table reference>}.
 */
public class FromTableReferenceItem {
  public Comma _Scomma948436051;
  public FromTableReference _tablereference0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _tablereference0});
  }
}
