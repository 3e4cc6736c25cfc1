package com.daldalix.daffodildb.server.expression;

/**
 * A delimited identifier token: the text between double quotes, case kept and each doubled quote
 * read as one.
 */
public class DelimitedIdentifier implements TypedValue {
  public String _delimitedidentifier0;

  public int typeCode() {
    return 4;
  }

  public String toString() {
    return _delimitedidentifier0;
  }
}
