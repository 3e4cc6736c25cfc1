package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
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
public class CreateFunctionStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439225;
  public ReservedWord _SRESERVEDWORD12065439224;
  public TableIdentifier _tablename3;
  public ParameterDeclarationList _SQLparameterdeclarationlist2;
  public ReturnsClause _returnsclause1;
  public RoutineBodyWrapper _SQLroutinebody0;

  /** Records the function, its body's text kept as its definition. */
  public Object run(Object session) throws DatabaseException {
    SchemaUtility.createRoutine((DatabaseSession2) session, _tablename3, "FUNCTION",
                                _SQLparameterdeclarationlist2, toString());
    return null;
  }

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
