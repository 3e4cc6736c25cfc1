/*
 * Runs CREATE TABLE against the catalog dictionary. After checking that the qualified name is new,
 * it gathers the table elements in source order and creates the table from its column definitions
 * alone. It then adds each element's constraints in that same order and grants the creator every
 * privilege. The statement returns null, and toString rejoins the parsed pieces.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <table definition> ::= CREATE TABLE <table name> <left paren>
 * <table element> [ { <comma> <table element> }... ] <right paren>}.
 */
public class CreateTableStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public ReservedWord _SRESERVEDWORD12065439225;
  public TableIdentifier _tablename4;
  public LeftParen _Sleftparen6538802413;
  public Object _tableelement2;
  public TableElementItems _OptRepScomma94843605tableelement1;
  public RightParen _Srightparen_18748595140;

  /**
   * Makes the table: its columns (type, length, default) and store, then the constraints of its
   * columns and its table constraints. Its creator is given every privilege on it. A name in use
   * is DSE314.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename4);
    // Checked before anything is made, so a name in use stops the statement with nothing created.
    TableDefinitions.checkNew(dictionary, table);
    ArrayList elements = new ArrayList(), columns = new ArrayList();
    elements.add(_tableelement2);
    // The null test sits in the loop condition, so with a single element the loop runs zero times.
    for (int i = 0; _OptRepScomma94843605tableelement1 != null &&
         i < _OptRepScomma94843605tableelement1._RepScomma94843605tableelement0.length; i++)
      elements.add(_OptRepScomma94843605tableelement1._RepScomma94843605tableelement0[i]._tableelement0);
    for (int i = 0; i < elements.size(); i++)
      if (elements.get(i) instanceof ColumnDefinitionNode)
        columns.add(elements.get(i));
    // Example: (a INT, b INT, PRIMARY KEY (a)) gives elements a, b and the key, and columns a and
    // b; the table is made with those two columns before any constraint is added.
    TableDefinitions.createTable(dictionary, table, (ColumnDefinitionNode[]) columns.toArray(
        new ColumnDefinitionNode[columns.size()]));
    for (int i = 0; i < elements.size(); i++) {
      // Any element that is not a column definition is cast to TableConstraintDefinition.
      if (elements.get(i) instanceof ColumnDefinitionNode)
        TableDefinitions.addColumnConstraints(s, table, (ColumnDefinitionNode) elements.get(i));
      else
        TableDefinitions.addTableConstraint(s, table, (TableConstraintDefinition) elements.get(i));
    }
    // The grant comes last, to the session's user name.
    TableDefinitions.grantAll(dictionary, s.getUserName(), table);
    return null;
  }

  /**
   * When it succeeds, Object.clone copies shallowly, so the copy shares its parse nodes with this
   * one.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _SRESERVEDWORD12065439225,
        _tablename4,
        _Sleftparen6538802413,
        _tableelement2,
        _OptRepScomma94843605tableelement1,
        _Srightparen_18748595140});
  }
}
