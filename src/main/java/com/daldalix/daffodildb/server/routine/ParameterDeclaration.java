package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql99.ddl.statements.DataTypeSpec;

/**
 * Parse node of {@code <SQL parameter declaration> ::= [ <parameter mode> ] <SQL parameter name>
 * <data type>}.
 */
public class ParameterDeclaration {
  public ReservedWord _Optparametermode2;
  public ParameterWrapper _SQLparametername1;
  public DataTypeSpec _datatype0;

  public String toString() {
    return NodeText.join(new Object[] {_Optparametermode2,
        _SQLparametername1._SQLparametername0._parameteridentifier0, _datatype0});
  }
}
