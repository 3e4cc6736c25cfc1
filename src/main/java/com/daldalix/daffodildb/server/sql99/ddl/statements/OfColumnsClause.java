package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

/**
 * The columns of an update trigger event: {@code OF <column name list>}.
 */
public class OfColumnsClause {
  public ReservedWord _SRESERVEDWORD12065439221;
  public PrivilegeColumnList _columnnamelist0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _columnnamelist0});
  }
}
