package com.daldalix.daffodildb.server.expression;

/**
 * A character string literal token: _characterstringliteral0 holds the text between the single
 * quotes, case kept and each doubled quote read as one; toString() quotes it again.
 */
public class CharacterStringLiteral implements TypedValue {
  public String _characterstringliteral0;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return "'" + _characterstringliteral0.replace("'", "''") + "'";
  }
}
