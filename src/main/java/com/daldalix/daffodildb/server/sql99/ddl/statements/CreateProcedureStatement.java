/*
 * Runs CREATE PROCEDURE by handing the session, the name, the kind PROCEDURE, the parameter
 * declarations and the statement's text to SchemaUtility.createRoutine, then returning null.
 * toString builds that text from the parsed pieces in source order.
 */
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
 * Parse node of {@code <schema procedure> ::= CREATE PROCEDURE <table name>
 * <SQL parameter declaration list> <SQL routine body>}.
 */
public class CreateProcedureStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439224;
  public ReservedWord _SRESERVEDWORD12065439223;
  public TableIdentifier _tablename2;
  public ParameterDeclarationList _SQLparameterdeclarationlist1;
  public RoutineBodyWrapper _SQLroutinebody0;

  /** Records the procedure, its body's text kept as its definition. */
  public Object run(Object session) throws DatabaseException {
    // The text passed is this whole statement's toString, from CREATE through the body, so any
    // change to toString changes what is recorded.
    SchemaUtility.createRoutine((DatabaseSession2) session, _tablename2, "PROCEDURE",
                                _SQLparameterdeclarationlist1, toString());
    return null;
  }

  /**
   * When it succeeds, Object.clone copies shallowly, so the copy shares its parse nodes with this
   * one.
   */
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
