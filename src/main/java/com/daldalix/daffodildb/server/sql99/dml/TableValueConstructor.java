package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <table value constructor> ::= VALUES <row value constructor> [ { <comma>
 * <row value constructor> }... ]}.
 */
public class TableValueConstructor {
  public ReservedWord _SRESERVEDWORD12065439222;
  public RowValueConstructor _rowvalueconstructor1;
  public RowValueConstructorItems _OptRepScomma94843605rowvalueconstructor0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _rowvalueconstructor1,
        _OptRepScomma94843605rowvalueconstructor0});
  }
}
