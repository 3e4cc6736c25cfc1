/*
 * Executes the DROP of a routine by handing the session and the parsed name to
 * SchemaUtility.dropRoutine. The routine kind keyword and the drop behavior are parsed and kept
 * for toString, but run passes on neither of them.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop routine statement> ::= DROP <routine kind> <table name> [
 * <drop behavior> ]}.
 */
public class DropRoutineStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _routinekind2;
  public TableIdentifier _tablename1;
  public ReservedWord _Optdropbehavior0;

  /**
   * Returns null like the other statements here. Any DatabaseException from dropRoutine propagates
   * unchanged to the caller.
   */
  public Object run(Object session) throws DatabaseException {
    SchemaUtility.dropRoutine((DatabaseSession2) session, _tablename1);
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _routinekind2,
        _tablename1,
        _Optdropbehavior0});
  }
}
