/*
 * Holds the parts of a DROP COLUMN clause. The fields whose names begin with Opt, the COLUMN
 * keyword and the drop behavior, are null when absent from the source. toString rejoins whatever
 * parts are present in source order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ColumnName;

/**
 * Parse node of {@code <drop column definition> ::= DROP [ COLUMN ] <column name> [
 * <drop behavior> ]}.
 */
public class DropColumnDefinition {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _OptSRESERVEDWORD12065439222;
  public ColumnName _columnname1;
  public ReservedWord _Optdropbehavior0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _OptSRESERVEDWORD12065439222,
        _columnname1,
        _Optdropbehavior0});
  }
}
