/*
 * Holds the parsed pieces of an ADD [COLUMN] action: AlterTableStatement.run takes its column
 * definition to add a column, and toString rejoins the pieces in source order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <add column definition> ::= ADD [ COLUMN ] <column definition>}.
 */
public class AddColumnDefinition {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _OptSRESERVEDWORD12065439221;
  /**
   * Read for the new column's name, type and default.
   */
  public ColumnDefinitionNode _columndefinition0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _OptSRESERVEDWORD12065439221,
        _columndefinition0});
  }
}
