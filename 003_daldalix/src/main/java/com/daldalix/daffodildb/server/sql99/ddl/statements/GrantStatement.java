package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <grant statement> ::= GRANT <privileges> TO <grantee> [ { <comma> <grantee>
 * }... ] [ <with grant option> ]}.
 */
public class GrantStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439225;
  public Privileges _privileges4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public Object _grantee2;
  public GranteeItems _OptRepScomma94843605grantee1;
  public WithGrantOption _Optwithgrantoption0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439225,
        _privileges4,
        _SRESERVEDWORD12065439223,
        _grantee2,
        _OptRepScomma94843605grantee1,
        _Optwithgrantoption0});
  }
}
