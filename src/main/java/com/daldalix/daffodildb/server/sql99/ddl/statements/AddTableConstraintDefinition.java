package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <add table constraint definition> ::= ADD <table constraint definition>}.
 */
public class AddTableConstraintDefinition {
  public ReservedWord _SRESERVEDWORD12065439221;
  public TableConstraintDefinition _tableconstraintdefinition0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _tableconstraintdefinition0});
  }
}
