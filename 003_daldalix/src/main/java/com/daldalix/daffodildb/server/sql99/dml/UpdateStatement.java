package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.query.expression.WhereClause;

/**
 * Parse node of {@code <update statement: searched> ::= UPDATE <table name> SET <set clause> [ {
 * <comma> <set clause> }... ] [ <where clause> ]}.
 */
public class UpdateStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public SetClause _setclause2;
  public SetClauseItems _OptRepScomma94843605setclause1;
  public WhereClause _Optwhereclause0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439225,
        _tablename4,
        _SRESERVEDWORD12065439223,
        _setclause2,
        _OptRepScomma94843605setclause1,
        _Optwhereclause0});
  }
}
