package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.routine.SortedColumnList;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <index definition> ::= CREATE [ UNIQUE ] INDEX <identifier> ON <table name>
 * <index column list>}.
 */
public class CreateIndexStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public ReservedWord _OptSRESERVEDWORD12065439225;
  public ReservedWord _SRESERVEDWORD12065439224;
  public String _identifier3;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public SortedColumnList _indexcolumnlist0;

  /**
   * Makes the index of the table on the columns, each ascending unless DESC: recorded in the
   * dictionary (INDEX_COLUMNS), with its store; a UNIQUE index is a unique key of the table too.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename1);
    Object[][] sorted = (Object[][]) _indexcolumnlist0.run(s);
    String[] columns = new String[sorted.length];
    boolean[] ascending = new boolean[sorted.length];
    for (int i = 0; i < sorted.length; i++) {
      columns[i] = (String) sorted[i][0];
      ascending[i] = ((Boolean) sorted[i][1]).booleanValue();
    }
    ((CatalogDictionary) s.getDataDictionary()).createIndex(table, _identifier3, columns,
        ascending, _OptSRESERVEDWORD12065439225 != null);
    s.refreshTable(table);
    return null;
  }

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
