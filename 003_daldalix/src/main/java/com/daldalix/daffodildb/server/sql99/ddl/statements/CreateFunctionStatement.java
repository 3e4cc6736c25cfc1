package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.routine.ParameterDeclarationList;
import com.daldalix.daffodildb.server.routine.RoutineBodyWrapper;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <schema function> ::= CREATE FUNCTION <table name>
 * <SQL parameter declaration list> <returns clause> <SQL routine body>}.
 */
public class CreateFunctionStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439225;
  public ReservedWord _SRESERVEDWORD12065439224;
  public TableIdentifier _tablename3;
  public ParameterDeclarationList _SQLparameterdeclarationlist2;
  public ReturnsClause _returnsclause1;
  public RoutineBodyWrapper _SQLroutinebody0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439225,
        _SRESERVEDWORD12065439224,
        _tablename3,
        _SQLparameterdeclarationlist2,
        _returnsclause1,
        _SQLroutinebody0});
  }
}
