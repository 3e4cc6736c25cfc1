package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.routine.ParameterDeclarationList;
import com.daldalix.daffodildb.server.routine.RoutineBodyWrapper;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <schema procedure> ::= CREATE PROCEDURE <table name>
 * <SQL parameter declaration list> <SQL routine body>}.
 */
public class CreateProcedureStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439224;
  public ReservedWord _SRESERVEDWORD12065439223;
  public TableIdentifier _tablename2;
  public ParameterDeclarationList _SQLparameterdeclarationlist1;
  public RoutineBodyWrapper _SQLroutinebody0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439224,
        _SRESERVEDWORD12065439223,
        _tablename2,
        _SQLparameterdeclarationlist1,
        _SQLroutinebody0});
  }
}
