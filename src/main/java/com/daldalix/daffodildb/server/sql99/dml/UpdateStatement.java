package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.RowEvaluation;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnDefaults;
import com.daldalix.daffodildb.server.session2.SessionInformation;
import com.daldalix.daffodildb.server.session2.TableAccessor2;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEvents;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.query.expression.WhereClause;

/**
 * Parse node of {@code <update statement: searched> ::= UPDATE <table name> SET <set clause> [ {
 * <comma> <set clause> }... ] [ <where clause> ]}.
 */
public class UpdateStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public SetClause _setclause2;
  public SetClauseItems _OptRepScomma94843605setclause1;
  public WhereClause _Optwhereclause0;

  /**
   * Sets the columns of the rows of the table that meet the where condition (all without one) to
   * the values of the set clauses (DEFAULT: the column's default), evaluated on each row before
   * any is set, and gives the count of rows. A user who does not hold UPDATE on the columns is
   * refused (DSE340).
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename4);
    ColumnMetadata layout = s.getTableDefinition(table);
    ArrayList clauses = new ArrayList();
    clauses.add(_setclause2);
    for (int i = 0; _OptRepScomma94843605setclause1 != null &&
         i < _OptRepScomma94843605setclause1._RepScomma94843605setclause0.length; i++)
      clauses.add(_OptRepScomma94843605setclause1._RepScomma94843605setclause0[i]._setclause0);
    int[] columns = new int[clauses.size()];
    String[] names = new String[columns.length];
    for (int i = 0; i < columns.length; i++)
      columns[i] = layout.getColumnIndexes(new String[] {
          names[i] = ((SetClause) clauses.get(i))._columnname2._columnname0})[0];
    TableDefinitions.checkRowPrivilege(s, table, "UPDATE", names);
    Object[] filled = ((ColumnDefaults) layout).applyDefaults(new int[0], new Object[0],
                                                              (SessionInformation) s);
    Object[] defaults = new Object[layout.getColumnCount()];
    for (int i = 0; i < ((int[]) filled[0]).length; i++)
      defaults[((int[]) filled[0])[i]] = ((Object[]) filled[1])[i];
    ArrayList rows = rows(s, table);
    TableAccessor2 accessor = s.getTableAccessor(table);
    TableEvents.Statement statement = new TableEvents.Statement(s, table, "UPDATE", columns);
    try {
      Object[][] values = new Object[rows.size()][columns.length];
      for (int r = 0; r < rows.size(); r++) {
        for (int i = 0; i < columns.length; i++) {
          Object source = ((SetClause) clauses.get(i))._updatesource0;
          values[r][i] = RowValueConstructor.isDefault(source) ? defaults[columns[i]] :
              RowEvaluation.value(s, table, (Object[]) rows.get(r), source);
        }
      }
      for (int r = 0; r < rows.size(); r++)
        accessor.updateRows(RowEvaluation.only((Object[]) rows.get(r)), columns, values[r]);
    }
    finally {
      statement.close();
    }
    statement.end();
    return new Integer(rows.size());
  }

  /** The rows (full) the statement sets: those of the table that meet the where condition. */
  protected ArrayList rows(DatabaseSession2 session, QualifiedIdentifier table) throws
      DatabaseException {
    return RowEvaluation.rows(session, table, _Optwhereclause0);
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439225,
        _tablename4,
        _SRESERVEDWORD12065439223,
        _setclause2,
        _OptRepScomma94843605setclause1,
        _Optwhereclause0});
  }
}
