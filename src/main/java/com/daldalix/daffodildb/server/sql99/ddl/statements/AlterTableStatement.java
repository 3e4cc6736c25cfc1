/*
 * Runs ALTER TABLE. It qualifies the table name for the session, then picks an action by the class
 * of the parsed node: add a column with its constraints, drop a column, add a table constraint, or
 * drop a constraint in the catalog dictionary. Every branch ends with the session refreshing the
 * table, and the statement returns null.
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
 * Parse node of {@code <alter table statement> ::= ALTER TABLE <table name> <alter table action>}.
 */
public class AlterTableStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public Object _altertableaction0;

  /**
   * Adds a column (its rows get its default) or a table constraint, or drops a column or a
   * constraint.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename1);
    // Looked up before any change and its result unused: if it throws, none of the alterations
    // below run.
    dictionary.getColumnMetadata(table, true);
    // An action that is not one of the first three classes is cast to
    // DropTableConstraintDefinition in the final branch, and any other class fails that cast.
    if (_altertableaction0 instanceof AddColumnDefinition) {
      ColumnDefinitionNode column = ((AddColumnDefinition) _altertableaction0)._columndefinition0;
      // The type code is worked out once and given to size along with the parsed type.
      int type = TableDefinitions.typeCode(column._datatype2);
      dictionary.addColumn(table, column._columnname3._columnname0, type,
                           TableDefinitions.size(column._datatype2, type),
                           TableDefinitions.defaultText(column));
      // The column's constraints are added only once addColumn has put the column in the
      // dictionary.
      TableDefinitions.addColumnConstraints(s, table, column);
    }
    else if (_altertableaction0 instanceof DropColumnDefinition)
      dictionary.dropColumn(table,
                            ((DropColumnDefinition) _altertableaction0)._columnname1._columnname0);
    else if (_altertableaction0 instanceof AddTableConstraintDefinition)
      TableDefinitions.addTableConstraint(s, table,
          ((AddTableConstraintDefinition) _altertableaction0)._tableconstraintdefinition0);
    else
      dictionary.dropConstraint(table,
                                ((DropTableConstraintDefinition) _altertableaction0)._identifier1);
    // Reached after every branch, so the table is refreshed whatever the action.
    s.refreshTable(table);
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
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _altertableaction0});
  }
}
