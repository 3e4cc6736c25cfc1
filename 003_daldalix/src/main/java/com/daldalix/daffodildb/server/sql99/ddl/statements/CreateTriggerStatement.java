package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <trigger definition> ::= CREATE TRIGGER <identifier> <trigger action time>
 * <trigger event> ON <table name> [ <referencing clause> ] <triggered action>}.
 */
public class CreateTriggerStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439228;
  public ReservedWord _SRESERVEDWORD12065439227;
  public String _identifier6;
  public ReservedWord _triggeractiontime5;
  public Object _triggerevent4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public TableIdentifier _tablename2;
  public ReferencingClause _Optreferencingclause1;
  public TriggeredAction _triggeredaction0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439228,
        _SRESERVEDWORD12065439227,
        _identifier6,
        _triggeractiontime5,
        _triggerevent4,
        _SRESERVEDWORD12065439223,
        _tablename2,
        _Optreferencingclause1,
        _triggeredaction0});
  }
}
