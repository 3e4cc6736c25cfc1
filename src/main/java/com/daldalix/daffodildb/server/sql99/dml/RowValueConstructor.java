package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <row value constructor> ::= <left paren> <row value element> [ { <comma>
 * <row value element> }... ] <right paren>}.
 */
public class RowValueConstructor {
  public LeftParen _Sleftparen6538802413;
  public Object _rowvalueelement2;
  public RowValueElementItems _OptRepScomma94843605rowvalueelement1;
  public RightParen _Srightparen_18748595140;

  /** The elements in order (value expressions, or the word DEFAULT). */
  public Object[] getElements() {
    int more = _OptRepScomma94843605rowvalueelement1 == null ? 0 :
        _OptRepScomma94843605rowvalueelement1._RepScomma94843605rowvalueelement0.length;
    Object[] elements = new Object[1 + more];
    elements[0] = _rowvalueelement2;
    for (int i = 0; i < more; i++)
      elements[i + 1] = _OptRepScomma94843605rowvalueelement1._RepScomma94843605rowvalueelement0[i]._rowvalueelement0;
    return elements;
  }

  /** Whether an element (or update source) is the word DEFAULT. */
  public static boolean isDefault(Object element) {
    return element instanceof ReservedWord &&
        ((ReservedWord) element).value.equalsIgnoreCase("DEFAULT");
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802413,
        _rowvalueelement2,
        _OptRepScomma94843605rowvalueelement1,
        _Srightparen_18748595140});
  }
}
