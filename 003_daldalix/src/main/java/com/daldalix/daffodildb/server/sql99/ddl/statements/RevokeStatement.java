package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <revoke statement> ::= REVOKE [ <grant option for> ] <privileges> FROM
 * <grantee> [ { <comma> <grantee> }... ] [ <drop behavior> ]}.
 */
public class RevokeStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public GrantOptionFor _Optgrantoptionfor5;
  public Privileges _privileges4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public Object _grantee2;
  public GranteeItems _OptRepScomma94843605grantee1;
  public ReservedWord _Optdropbehavior0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _Optgrantoptionfor5,
        _privileges4,
        _SRESERVEDWORD12065439223,
        _grantee2,
        _OptRepScomma94843605grantee1,
        _Optdropbehavior0});
  }
}
