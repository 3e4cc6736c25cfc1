package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.routine.ConstraintAttributes;

/**
 * Parse node of {@code <table constraint definition> ::= [ <constraint name definition> ]
 * <table constraint> [ <constraint characteristics> ]}.
 */
public class TableConstraintDefinition {
  public ConstraintNameDefinition _Optconstraintnamedefinition2;
  public Object _tableconstraint1;
  public ConstraintAttributes _Optconstraintcharacteristics0;

  public String toString() {
    return NodeText.join(new Object[] {
        _Optconstraintnamedefinition2,
        _tableconstraint1,
        _Optconstraintcharacteristics0});
  }
}
