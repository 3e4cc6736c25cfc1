package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link ColumnConstraintDefinition} each.
 */
public class ColumnConstraintDefinitions {
  public ColumnConstraintDefinition[] _Repcolumnconstraintdefinition0;

  public String toString() {
    return NodeText.join(new Object[] {_Repcolumnconstraintdefinition0});
  }
}
