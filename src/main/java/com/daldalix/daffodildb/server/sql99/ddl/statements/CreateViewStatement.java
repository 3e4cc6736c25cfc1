/*
 * Executes CREATE VIEW against the catalog dictionary. It qualifies the view name, checks that the
 * name is new, prepares the query by running it in the session, then walks the query tree for
 * every NamedTable it reads. Each distinct table is checked for the SELECT privilege and gets one
 * VIEW_TABLE_USAGE row. Only after that loop is the VIEWS row written with the statement's own
 * rebuilt text, and the creator is granted every privilege on the view.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.sql99.query.expression.NamedTable;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.dml.InsertColumnList;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;

/**
 * Parse node of {@code <view definition> ::= CREATE VIEW <table name> [ <insert column list> ] AS
 * <query expression> [ <check option> ]}.
 */
public class CreateViewStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public InsertColumnList _Optinsertcolumnlist3;
  public ReservedWord _SRESERVEDWORD12065439222;
  public QueryExpression _queryexpression1;
  public CheckOption _Optcheckoption0;

  /**
   * Records the view: its text in VIEWS (the query layer reads its query from there), the tables
   * and views it selects from in VIEW_TABLE_USAGE. Its query must prepare, and its maker hold the
   * SELECT privilege on each table (DSE340); the maker gets every privilege on the view.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier view = SchemaUtility.qualify(s, _tablename4);
    // The name check comes first, so the query is prepared only for a name that passes it.
    TableDefinitions.checkNew(dictionary, view);
    ((DbObject) _queryexpression1).run(s);
    // named collects every NamedTable node in the query, repeats included. used keeps the
    // qualified names already handled, so a table read twice (for example in a self-join) gives
    // one privilege check and one usage row.
    ArrayList named = new ArrayList(), used = new ArrayList();
    StatementSupport.collect(_queryexpression1, NamedTable.class, named);
    for (int i = 0; i < named.size(); i++) {
      // Names are qualified against the session before they are compared, so the duplicate test in
      // used works on qualified identifiers rather than on the text as written.
      QualifiedIdentifier table = SchemaUtility.qualify(s, ((NamedTable) named.get(i))._tablename1);
      if (used.contains(table))
        continue;
      used.add(table);
      TableDefinitions.checkPrivilege(dictionary, s.getUserName(), table, "SELECT");
      // The privilege check precedes the insert, so a table the user may not SELECT from stops the
      // statement before that table's usage row is written and before the VIEWS row exists.
      dictionary.insert(CatalogConstants.VIEW_TABLE_USAGE, new String[] {"view_catalog",
          "view_schema", "view_name", "table_catalog", "table_schema", "table_name"},
          new Object[] {view.catalog, view.schema, view.name, table.catalog, table.schema,
          table.name});
    }
    // check_option is CASCADED whenever any check option clause is present and NONE otherwise;
    // is_updatable is always NO. view_definition is the whole statement rebuilt by toString,
    // CREATE VIEW keywords included.
    dictionary.insert(CatalogConstants.VIEWS, new String[] {"table_catalog", "table_schema",
        "table_name", "view_definition", "check_option", "is_updatable"}, new Object[] {
        view.catalog, view.schema, view.name, toString(), _Optcheckoption0 == null ? "NONE" :
        "CASCADED", "NO"});
    // The grant comes last, so the creator receives privileges only on a view whose rows are
    // already recorded.
    TableDefinitions.grantAll(dictionary, s.getUserName(), view);
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Joins the parse-node parts in grammar order; this is the text run stores as the view
   * definition.
   */
  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _SRESERVEDWORD12065439225,
        _tablename4,
        _Optinsertcolumnlist3,
        _SRESERVEDWORD12065439222,
        _queryexpression1,
        _Optcheckoption0});
  }
}
