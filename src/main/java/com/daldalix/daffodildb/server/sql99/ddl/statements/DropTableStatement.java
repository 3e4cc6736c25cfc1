/*
 * Executes DROP TABLE by qualifying the table name against the session and passing it to the
 * session's dropTable, which performs the removal. The drop behavior keyword is parsed and kept
 * only for toString; run does not read it, so RESTRICT and CASCADE take the same path.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop table statement> ::= DROP TABLE <table name> [ <drop behavior> ]}.
 */
public class DropTableStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public ReservedWord _Optdropbehavior0;

  /** Drops the table with its rows, constraints, triggers, privileges and indexes. */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    // Qualification happens here, so the session receives a full catalog, schema and name
    // identifier rather than the name as written.
    s.dropTable(SchemaUtility.qualify(s, _tablename1));
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _Optdropbehavior0});
  }
}
