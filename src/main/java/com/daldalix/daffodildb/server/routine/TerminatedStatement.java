/*
 * Pairs a statement block with its closing semicolon token; statement list and statement lookup go
 * to the block, while evaluation does nothing here.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.expression.SemicolonToken;

import java.util.ArrayList;

public class TerminatedStatement implements DbObject{
  public SemicolonToken _Ssemicolon_7140913430;
  public StatementBlock _SQLprocedurestatement1;

  /**
   * Both parts are cloned, but the block's own clone still shares its statement and list with the
   * original.
   */
  public Object clone() throws CloneNotSupportedException {
    StatementBlock x=(StatementBlock)_SQLprocedurestatement1.clone();
    SemicolonToken y=(SemicolonToken)_Ssemicolon_7140913430.clone();

    TerminatedStatement z=new TerminatedStatement();
    z._SQLprocedurestatement1=x;
    z._Ssemicolon_7140913430=y;
    return z;
  }

  /**
   * A block printing as x and a token printing as ; give x, two spaces, then ;, because trim
   * removes only the outer spaces.
   */
  public String toString(){
    StringBuffer buff=new StringBuffer();
    buff.append("  ");
    buff.append(_SQLprocedurestatement1.toString());
    buff.append("  "+_Ssemicolon_7140913430.toString());
    return buff.toString().trim();
  }

  /**
   * Always returns null without evaluating the wrapped statement.
   */
  public Object evaluate(Object container)throws DatabaseException{
    return null;
  }

  public ArrayList getStatementList()throws DatabaseException{
    return _SQLprocedurestatement1.getStatementList();
  }

  public SqlStatement getStatement()throws DatabaseException {
    return _SQLprocedurestatement1.getStatement();
  }
}
