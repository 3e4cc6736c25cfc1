package com.daldalix.daffodildb.server.expression;

/**
 * A regular identifier token: a letter or underscore, then letters, digits and underscores, as
 * written.
 */
public class RegularIdentifier implements TypedValue {
  public String _regularidentifier0;

  public int typeCode() {
    return 3;
  }

  public String toString() {
    return _regularidentifier0;
  }
}
