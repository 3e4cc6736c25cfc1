package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ColumnName;

/**
 * Parse node of {@code <column definition> ::= <column name> <data type> [ <default clause> ] [
 * <column constraint definition>... ]}.
 */
public class ColumnDefinitionNode {
  public ColumnName _columnname3;
  public DataTypeSpec _datatype2;
  public DefaultClause _Optdefaultclause1;
  public ColumnConstraintDefinitions _OptRepcolumnconstraintdefinition0;

  public String toString() {
    return NodeText.join(new Object[] {
        _columnname3,
        _datatype2,
        _Optdefaultclause1,
        _OptRepcolumnconstraintdefinition0});
  }
}
