package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.grammar.QueryClauses;
import com.daldalix.daffodildb.server.predicate3.Routine;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.plans.execution.SelectPlan;

/**
 * Parse node of {@code <query expression> ::= <query specification> [ <order by clause> ]}: a
 * select.
 */
public class QueryExpression implements SqlStatement, Routine, DbObject {
  public QuerySpecification _queryspecification1;
  public OrderByClause _Optorderbyclause0;

  private SelectPlan plan;

  /**
   * Prepares the query in the session (a DatabaseSession2): its PlanStatement (a
   * PreparedQueryExecutor), which run with the values of the query's parameters gives its rows.
   */
  public Object run(Object session) throws DatabaseException {
    return QueryPlanner.prepare(this, (DatabaseSession2) session);
  }

  /** The plan the query was prepared to (a subquery's, read when it is evaluated). */
  public SelectPlan getPlan() {
    return plan;
  }

  void setPlan(SelectPlan plan) {
    this.plan = plan;
  }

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
