package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.routine.ConstraintAttributes;

/**
 * Parse node of {@code <column constraint definition> ::= [ <constraint name definition> ]
 * <column constraint> [ <constraint characteristics> ]}.
 */
public class ColumnConstraintDefinition {
  public ConstraintNameDefinition _Optconstraintnamedefinition2;
  public Object _columnconstraint1;
  public ConstraintAttributes _Optconstraintcharacteristics0;

  public String toString() {
    return NodeText.join(new Object[] {
        _Optconstraintnamedefinition2,
        _columnconstraint1,
        _Optconstraintcharacteristics0});
  }
}
