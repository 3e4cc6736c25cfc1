/*
 * Holds an as clause as parsed, the AS keyword and the column name, and prints them back in that
 * order.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ColumnName;

/**
 * Parse node of {@code <as clause> ::= [ AS ] <column name>}.
 */
public class AsClause {
  public ReservedWord _OptSRESERVEDWORD12065439221;
  /**
   * selectList takes its _columnname0 as the result column's name.
   */
  public ColumnName _columnname0;

  public String toString() {
    return NodeText.join(new Object[] {_OptSRESERVEDWORD12065439221, _columnname0});
  }
}
