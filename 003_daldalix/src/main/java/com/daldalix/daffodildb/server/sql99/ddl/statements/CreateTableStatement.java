package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <table definition> ::= CREATE TABLE <table name> <left paren>
 * <table element> [ { <comma> <table element> }... ] <right paren>}.
 */
public class CreateTableStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public LeftParen _Sleftparen6538802413;
  public Object _tableelement2;
  public TableElementItems _OptRepScomma94843605tableelement1;
  public RightParen _Srightparen_18748595140;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _SRESERVEDWORD12065439225,
        _tablename4,
        _Sleftparen6538802413,
        _tableelement2,
        _OptRepScomma94843605tableelement1,
        _Srightparen_18748595140});
  }
}
