/*
 * Holds the text of each clause of one select query; each is null until set and is returned as
 * stored. SelectQueryBuilder splices the from, group by, having and order by texts in with no
 * keyword of its own, and it removes the first six characters of the where text.
 */
package com.daldalix.daffodildb.grammar;

public class QueryClauses {
  private String fromClause = null;
  private String whereClause = null;
  private String groupBy = null;
  private String having = null;
  private String orderBy = null;
  private String selectList = null;

  public QueryClauses() {
  }

  public void setFromClause(String fromClause) {
    this.fromClause = fromClause;
  }

  public void setWhereClause(String whereClause) {
    this.whereClause = whereClause;
  }

  public void setGroupBy(String groupBy) {
    this.groupBy = groupBy;
  }

  public void setHaving(String having) {
    this.having = having;
  }

  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }

  public void setSelectList(String selectList) {
    this.selectList = selectList;
  }

  public String getFromClause() {
    return fromClause;
  }

  public String getWhereClause() {
    return whereClause;
  }

  public String getGroupBy() {
    return groupBy;
  }

  public String getHaving() {
    return having;
  }

  public String getOrderBy() {
    return orderBy;
  }

  public String getSelectList() {
    return selectList;
  }
}
