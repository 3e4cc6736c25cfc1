package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;

/**
 * A table by name in a from clause: {@code <table name> [ <correlation spec> ]}.
 */
public class NamedTable {
  public TableIdentifier _tablename1;
  public CorrelationSpec _Optcorrelationspec0;

  public String toString() {
    return NodeText.join(new Object[] {_tablename1, _Optcorrelationspec0});
  }
}
