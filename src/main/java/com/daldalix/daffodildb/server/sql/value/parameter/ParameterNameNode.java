package com.daldalix.daffodildb.server.sql.value.parameter;

/**
 * Parse node of {@code <parameter identifier> ::= <identifier>}: the name of a routine parameter.
 */
public class ParameterNameNode implements Cloneable {
  public String _parameteridentifier0;

  /** The parameter's name. */
  public Object evaluate(Object container) {
    return _parameteridentifier0;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return _parameteridentifier0;
  }
}
