package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;

/**
 * Parse node of {@code <references specification> ::= REFERENCES <table name> [ <left paren>
 * <column name list> <right paren> ] [ <referential triggered action> ]}.
 */
public class ReferencesSpecification {
  public ReservedWord _SRESERVEDWORD12065439223;
  public TableIdentifier _tablename2;
  public ReferencedColumns _OptSleftparen653880241columnnamelistSrightparen_18748595141;
  public Object _Optreferentialtriggeredaction0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _tablename2,
        _OptSleftparen653880241columnnamelistSrightparen_18748595141,
        _Optreferentialtriggeredaction0});
  }
}
