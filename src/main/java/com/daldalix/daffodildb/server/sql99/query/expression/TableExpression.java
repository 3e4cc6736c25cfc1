package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <table expression> ::= <from clause> [ <where clause> ] [ <group by clause>
 * ] [ <having clause> ]}.
 */
public class TableExpression {
  public FromClause _fromclause3;
  public WhereClause _Optwhereclause2;
  public GroupByClause _Optgroupbyclause1;
  public HavingClause _Opthavingclause0;

  public String toString() {
    return NodeText.join(new Object[] {
        _fromclause3,
        _Optwhereclause2,
        _Optgroupbyclause1,
        _Opthavingclause0});
  }
}
