package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.RowEvaluation;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEvents;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.query.expression.WhereClause;

/**
 * Parse node of {@code <delete statement: searched> ::= DELETE FROM <table name> [ <where clause>
 * ]}.
 */
public class DeleteStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public WhereClause _Optwhereclause0;

  /**
   * Deletes the rows of the table that meet the where condition (all without one): their count.
   * A user who does not hold DELETE on the table is refused (DSE340).
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename1);
    TableDefinitions.checkRowPrivilege(s, table, "DELETE", null);
    ArrayList rows = rows(s, table);
    TableEvents.Statement statement = new TableEvents.Statement(s, table, "DELETE");
    try {
      if (!rows.isEmpty())
        s.getTableAccessor(table).deleteRows(RowEvaluation.list(rows));
    }
    finally {
      statement.close();
    }
    statement.end();
    return new Integer(rows.size());
  }

  /** The rows (full) the statement deletes: those of the table that meet the where condition. */
  protected ArrayList rows(DatabaseSession2 session, QualifiedIdentifier table) throws
      DatabaseException {
    return RowEvaluation.rows(session, table, _Optwhereclause0);
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _Optwhereclause0});
  }
}
