package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.ViewDescriptor;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop view statement> ::= DROP VIEW <table name> [ <drop behavior> ]}.
 */
public class DropViewStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public ReservedWord _Optdropbehavior0;

  /**
   * Drops the view (DSE959 for a name no view has); with CASCADE the views that select from it
   * too, else those refuse it (DSE1290).
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    QualifiedIdentifier name = SchemaUtility.qualify(s, _tablename1);
    ViewDescriptor view = new ViewDescriptor();
    view.table_catalog = name.catalog;
    view.table_schema = name.schema;
    view.table_name = name.name;
    prepareDrop(s, view);
    dropView(view, s, _Optdropbehavior0 == null ? "restrict" : _Optdropbehavior0.value,
             SchemaUtility.getSchemaOwner(name.catalog, name.schema, s));
    completeDrop(s, view);
    return null;
  }

  /** Refuses a view the dictionary has not (DSE959). */
  public void prepareDrop(DatabaseSession2 session, ViewDescriptor view) throws DatabaseException {
    if (((CatalogDictionary) session.getDataDictionary()).select(CatalogConstants.VIEWS,
        VIEW_NAME, new Object[] {view.table_catalog, view.table_schema, view.table_name}).isEmpty())
      throw new DatabaseException("DSE959", new Object[] {view.toString()});
  }

  private static final String[] VIEW_NAME = {"table_catalog", "table_schema", "table_name"};

  /**
   * Drops a view from the dictionary (VIEWS, its usage rows and privileges); with "cascade" the
   * views that select from it first, else those refuse it (DSE1290). Gives the views dropped with
   * it (ViewDescriptor). The owner is the owner of the view's schema.
   */
  public ArrayList dropView(ViewDescriptor view, DatabaseSession2 session, String behavior,
                            String owner) throws DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    ArrayList dropped = new ArrayList();
    int[] at = new int[3];
    String[] columns = {"view_catalog", "view_schema", "view_name"};
    for (int i = 0; i < 3; i++)
      at[i] = dictionary.getColumnMetadata(CatalogConstants.VIEW_TABLE_USAGE, true)
          .getColumnIndex(columns[i]);
    ArrayList users = dictionary.select(CatalogConstants.VIEW_TABLE_USAGE, VIEW_NAME,
        new Object[] {view.table_catalog, view.table_schema, view.table_name});
    for (int i = 0; i < users.size(); i++) {
      Object[] row = (Object[]) users.get(i);
      if (!"cascade".equalsIgnoreCase(behavior))
        throw new DatabaseException("DSE1290", new Object[] {view.toString()});
      ViewDescriptor user = new ViewDescriptor();
      user.table_catalog = (String) row[at[0]];
      user.table_schema = (String) row[at[1]];
      user.table_name = (String) row[at[2]];
      if (!dropped.contains(user)) {
        dropped.addAll(dropView(user, session, behavior, owner));
        dropped.add(user);
      }
    }
    Object[] name = {view.table_catalog, view.table_schema, view.table_name};
    dictionary.delete(CatalogConstants.VIEWS, VIEW_NAME, name);
    dictionary.delete(CatalogConstants.VIEW_TABLE_USAGE, columns, name);
    dictionary.delete(CatalogConstants.VIEW_COLUMN_USAGE, columns, name);
    dictionary.delete(CatalogConstants.COLUMN_PRIVILEGES, VIEW_NAME, name);
    return dropped;
  }

  /** Nothing of a dropped view is kept prepared: the query layer reads views from VIEWS. */
  public void completeDrop(DatabaseSession2 session, ViewDescriptor view) {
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
