package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate2.QualifierPart;

/**
 * Parse node of {@code <column reference> ::= <identifier> [ <period> <identifier> ] [ <period>
 * <identifier> ]}.
 */
public class ColumnReference {
  public String _identifier2;
  public QualifierPart _OptSperiod_991726143identifier1;
  public QualifierPart _OptSperiod_991726143identifier0;

  public String toString() {
    return NodeText.join(new Object[] {
        _identifier2,
        _OptSperiod_991726143identifier1,
        _OptSperiod_991726143identifier0});
  }
}
