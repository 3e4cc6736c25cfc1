package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.EqualsOperator;
import com.daldalix.daffodildb.server.predicate3.ColumnName;

/**
 * Parse node of {@code <set clause> ::= <column name> <equals operator> <update source>}.
 */
public class SetClause {
  public ColumnName _columnname2;
  public EqualsOperator _Sequalsoperator1820466931;
  public Object _updatesource0;

  public String toString() {
    return NodeText.join(new Object[] {_columnname2, _Sequalsoperator1820466931, _updatesource0});
  }
}
