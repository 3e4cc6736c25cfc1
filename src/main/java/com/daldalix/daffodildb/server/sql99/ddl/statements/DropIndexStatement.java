/*
 * Executes DROP INDEX. It resolves which table owns the index, removes the index through the
 * catalog dictionary, and then asks the session to refresh that table. The table either comes from
 * the optional ON clause or is looked up from the index name alone.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop index statement> ::= DROP INDEX <identifier> [ ON <table name> ]}.
 */
public class DropIndexStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public String _identifier1;
  public OnTableClause _OptSRESERVEDWORD1206543922tablename0;

  /** Drops the index of the table named (of the table it is found on when none is named). */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    // Without ON, the owning table is found by index name within the session's current catalog and
    // schema. With ON, the given table name is qualified instead, and the index is dropped from
    // that table.
    QualifiedIdentifier table = _OptSRESERVEDWORD1206543922tablename0 == null ?
        dictionary.getIndexTable(s.getCatalogName(), s.getSchemaName(), _identifier1) :
        SchemaUtility.qualify(s, _OptSRESERVEDWORD1206543922tablename0._tablename0);
    dictionary.dropIndex(table, _identifier1);
    // The refresh follows the drop, so the session reloads the table after the index has been
    // removed.
    s.refreshTable(table);
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _identifier1,
        _OptSRESERVEDWORD1206543922tablename0});
  }
}
