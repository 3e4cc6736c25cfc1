package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.grammar.QueryClauses;
import com.daldalix.daffodildb.server.predicate3.Routine;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <query expression> ::= <query specification> [ <order by clause> ]}: a
 * select.
 */
public class QueryExpression implements SqlStatement, Routine {
  public QuerySpecification _queryspecification1;
  public OrderByClause _Optorderbyclause0;

  /**
   * The text of each clause; the select list keeps its set quantifier, and the where, group by,
   * having and order by texts begin with their keywords.
   */
  public QueryClauses getQueryClauses() {
    TableExpression table = _queryspecification1._tableexpression0;
    QueryClauses clauses = new QueryClauses();
    clauses.setSelectList(NodeText.join(new Object[] {
        _queryspecification1._Optsetquantifier2, _queryspecification1._selectlist1}));
    clauses.setFromClause(table._fromclause3.toString());
    clauses.setWhereClause(text(table._Optwhereclause2));
    clauses.setGroupBy(text(table._Optgroupbyclause1));
    clauses.setHaving(text(table._Opthavingclause0));
    clauses.setOrderBy(text(_Optorderbyclause0));
    return clauses;
  }

  private static String text(Object clause) {
    return clause == null ? null : clause.toString();
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_queryspecification1, _Optorderbyclause0});
  }
}
