package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.routine.SortedColumnList;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <index definition> ::= CREATE [ UNIQUE ] INDEX <identifier> ON <table name>
 * <index column list>}.
 */
public class CreateIndexStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public ReservedWord _OptSRESERVEDWORD12065439225;
  public ReservedWord _SRESERVEDWORD12065439224;
  public String _identifier3;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public SortedColumnList _indexcolumnlist0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _OptSRESERVEDWORD12065439225,
        _SRESERVEDWORD12065439224,
        _identifier3,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _indexcolumnlist0});
  }
}
