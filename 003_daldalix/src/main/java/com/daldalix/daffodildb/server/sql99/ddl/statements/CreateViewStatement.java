package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.dml.InsertColumnList;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;

/**
 * Parse node of {@code <view definition> ::= CREATE VIEW <table name> [ <insert column list> ] AS
 * <query expression> [ <check option> ]}.
 */
public class CreateViewStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public InsertColumnList _Optinsertcolumnlist3;
  public ReservedWord _SRESERVEDWORD12065439222;
  public QueryExpression _queryexpression1;
  public CheckOption _Optcheckoption0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _SRESERVEDWORD12065439225,
        _tablename4,
        _Optinsertcolumnlist3,
        _SRESERVEDWORD12065439222,
        _queryexpression1,
        _Optcheckoption0});
  }
}
