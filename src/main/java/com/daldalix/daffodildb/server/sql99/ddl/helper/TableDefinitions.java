package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;
import com.daldalix.daffodildb.server.session.ServerException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.sql99.ddl.statements.ActionList;
import com.daldalix.daffodildb.server.sql99.ddl.statements.AllPrivileges;
import com.daldalix.daffodildb.server.sql99.ddl.statements.CheckConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.ddl.statements.GranteeItems;
import com.daldalix.daffodildb.server.sql99.ddl.statements.PrivilegeAction;
import com.daldalix.daffodildb.server.sql99.ddl.statements.Privileges;
import com.daldalix.daffodildb.server.sql99.ddl.statements.ColumnConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.ddl.statements.ColumnDefinitionNode;
import com.daldalix.daffodildb.server.sql99.ddl.statements.ConstraintNameDefinition;
import com.daldalix.daffodildb.server.sql99.ddl.statements.DataTypeSpec;
import com.daldalix.daffodildb.server.sql99.ddl.statements.DeleteRule;
import com.daldalix.daffodildb.server.sql99.ddl.statements.DeleteUpdateRules;
import com.daldalix.daffodildb.server.sql99.ddl.statements.NotNull;
import com.daldalix.daffodildb.server.sql99.ddl.statements.PrimaryKey;
import com.daldalix.daffodildb.server.sql99.ddl.statements.ReferencesSpecification;
import com.daldalix.daffodildb.server.sql99.ddl.statements.ReferentialConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.ddl.statements.TableConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.ddl.statements.UniqueConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.ddl.statements.UpdateDeleteRules;
import com.daldalix.daffodildb.server.sql99.ddl.statements.UpdateRule;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.GeneralConstants;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the table definitions share: the type, length and default of a column definition, and
 * the constraints of a column or table written to the data dictionary.
 */
public class TableDefinitions {

  /** The length of a type written without one. */
  /** The grantor of the privileges a creator has on what it makes. */
  public static final String SYSTEM_GRANTOR = "_SYSTEM";

  private static final int CHARACTER_LENGTH = 1, NUMERIC_LENGTH = 28, LOB_LENGTH = 1024 * 1024;

  /** The type code of a data type (NCHAR and NATIONAL CHARACTER are CHARACTER). */
  public static int typeCode(DataTypeSpec type) throws DatabaseException {
    String name = type._typename1.toString().trim().toUpperCase().replaceAll("\\s+", " ");
    if (name.equals("NCHAR") || name.startsWith("NATIONAL"))
      return Datatype.CHARACTER;
    for (int i = 0; i < Datatype.TYPE_NAMES.length; i++)
      if (Datatype.TYPE_NAMES[i].equals(name))
        return i;
    throw new DatabaseException("DSE6001", new Object[] {name});
  }

  /** The length of a column of the type: the one written, else the type's own. */
  public static int size(DataTypeSpec type, int code) {
    if (type._Opttypeprecision0 != null) {
      int given = Integer.parseInt(type._Opttypeprecision0._unsignednumericliteral2.toString().trim());
      if (code != Datatype.FLOAT && code != Datatype.NUMERIC && code != Datatype.DECIMAL &&
          code != Datatype.DEC)
        return given;
    }
    switch (code) {
      case Datatype.TINYINT: return Datatype.BYTESIZE;
      case Datatype.SMALLINT: return Datatype.SHORTSIZE;
      case Datatype.INT:
      case Datatype.INTEGER: return Datatype.INTSIZE;
      case Datatype.LONG:
      case Datatype.BIGINT: return Datatype.LONGSIZE;
      case Datatype.REAL: return Datatype.REALSIZE;
      case Datatype.FLOAT:
      case Datatype.DOUBLE:
      case Datatype.DOUBLEPRECISION: return Datatype.DOUBLESIZE;
      case Datatype.BOOLEAN: return Datatype.BOOLEANSIZE;
      case Datatype.DATE: return Datatype.DATESIZE;
      case Datatype.TIME: return Datatype.TIMESIZE;
      case Datatype.TIMESTAMP: return Datatype.TIMESTAMPSIZE;
      case Datatype.NUMERIC:
      case Datatype.DECIMAL:
      case Datatype.DEC: return NUMERIC_LENGTH;
      case Datatype.BLOB:
      case Datatype.CLOB:
      case Datatype.LONGVARCHAR:
      case Datatype.LONGVARBINARY: return LOB_LENGTH;
      default: return CHARACTER_LENGTH;
    }
  }

  /** The text of a column's default (a value expression), with a sign joined to its number. */
  public static String defaultText(ColumnDefinitionNode column) {
    if (column._Optdefaultclause1 == null)
      return null;
    return column._Optdefaultclause1._valueexpression0.toString().trim().replaceFirst(
        "^([-+]) ", "$1");
  }

  /** Refuses (DSE314) the name of a table or view that is already there. */
  public static void checkNew(CatalogDictionary dictionary, QualifiedIdentifier table) throws
      DatabaseException {
    String[] columns = {"table_catalog", "table_schema", "table_name"};
    Object[] name = {table.catalog, table.schema, table.name};
    if (!dictionary.select(CatalogConstants.TABLES, columns, name).isEmpty() ||
        !dictionary.select(CatalogConstants.VIEWS, columns, name).isEmpty())
      throw new DatabaseException("DSE314", new Object[] {table.getIdentifier()});
  }

  /** Refuses (DSE340) a user who does not hold the privilege on the table. */
  public static void checkPrivilege(CatalogDictionary dictionary, String user,
                                    QualifiedIdentifier table, String type) throws
      DatabaseException {
    checkPrivilege(dictionary, user, table, type, null);
  }

  /**
   * Refuses (DSE340) a user who does not hold the privilege on each of the columns (null: the
   * table).
   */
  public static void checkPrivilege(CatalogDictionary dictionary, String user,
                                    QualifiedIdentifier table, String type, String[] columns)
      throws DatabaseException {
    if (!dictionary.hasPrivilege(user, table, type, columns))
      throw new ServerException("DSE340", new Object[] {type, table.getIdentifier()});
  }

  /**
   * Refuses (DSE340) a row statement (INSERT, UPDATE, DELETE) of a user who does not hold its
   * privilege on each of the columns it writes (null: the table); a trigger's action writes for
   * the database.
   */
  public static void checkRowPrivilege(DatabaseSession2 session, QualifiedIdentifier table,
                                       String type, String[] columns) throws DatabaseException {
    if (!TriggerStatement.isRunning(session))
      checkPrivilege((CatalogDictionary) session.getDataDictionary(), session.getUserName(), table,
                     type, columns);
  }

  /** Gives the creator of a table every privilege on it, which it may grant on. */
  public static void grantAll(CatalogDictionary dictionary, String user, QualifiedIdentifier table)
      throws DatabaseException {
    for (int i = 0; i < CatalogDictionary.PRIVILEGES.length; i++)
      dictionary.grantPrivilege(SYSTEM_GRANTOR, user, table, null, CatalogDictionary.PRIVILEGES[i],
                                true);
  }

  /** Records the columns of a new table and makes its store. */
  public static void createTable(CatalogDictionary dictionary, QualifiedIdentifier table,
                                 ColumnDefinitionNode[] columns) throws DatabaseException {
    String[] names = new String[columns.length];
    int[] types = new int[columns.length], sizes = new int[columns.length];
    String[] defaults = new String[columns.length];
    for (int i = 0; i < columns.length; i++) {
      names[i] = columns[i]._columnname3._columnname0;
      types[i] = typeCode(columns[i]._datatype2);
      sizes[i] = size(columns[i]._datatype2, types[i]);
      defaults[i] = defaultText(columns[i]);
      for (int j = 0; j < i; j++)
        if (names[j].equalsIgnoreCase(names[i]))
          throw new DatabaseException("DSE314", new Object[] {names[i]});
    }
    dictionary.createTable(table, names, types, sizes, defaults);
  }

  /** Writes the constraints a column definition gives its column. */
  public static void addColumnConstraints(DatabaseSession2 session, QualifiedIdentifier table,
                                          ColumnDefinitionNode column) throws DatabaseException {
    if (column._OptRepcolumnconstraintdefinition0 == null)
      return;
    ColumnConstraintDefinition[] constraints =
        column._OptRepcolumnconstraintdefinition0._Repcolumnconstraintdefinition0;
    String[] name = {column._columnname3._columnname0};
    for (int i = 0; i < constraints.length; i++)
      addConstraint(session, table, constraints[i]._Optconstraintnamedefinition2,
                    constraints[i]._columnconstraint1, name);
  }

  public static void addTableConstraint(DatabaseSession2 session, QualifiedIdentifier table,
                                        TableConstraintDefinition constraint) throws
      DatabaseException {
    addConstraint(session, table, constraint._Optconstraintnamedefinition2,
                  constraint._tableconstraint1, null);
  }

  /**
   * Writes one constraint: NOT NULL (a check that the column holds a value), UNIQUE, PRIMARY KEY,
   * REFERENCES / FOREIGN KEY (to the referenced table's primary key, or the key of the columns
   * named, which the session's user must hold REFERENCES on: DSE340) or CHECK (with the columns of
   * other tables its clause reads). An unnamed one is named after its table, kind and number.
   */
  private static void addConstraint(DatabaseSession2 session, QualifiedIdentifier table,
                                    ConstraintNameDefinition named, Object constraint,
                                    String[] columns) throws DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    String name = named == null ? null : named._identifier0;
    if (constraint instanceof UniqueConstraintDefinition) {
      UniqueConstraintDefinition unique = (UniqueConstraintDefinition) constraint;
      constraint = unique._uniquespecification3;
      columns = names(unique._columnnamelist1);
    }
    if (constraint instanceof ReferentialConstraintDefinition) {
      ReferentialConstraintDefinition foreign = (ReferentialConstraintDefinition) constraint;
      constraint = foreign._referencesspecification0;
      columns = names(foreign._columnnamelist2);
    }
    if (constraint instanceof NotNull) {
      dictionary.getColumnMetadata(table, true).getColumnIndex(columns[0]);
      dictionary.addCheck(table, name(dictionary, table, name, "NOT_NULL"), columns[0] +
                          " IS NOT NULL");
    }
    else if (constraint instanceof PrimaryKey || constraint instanceof ReservedWord) {
      boolean primary = constraint instanceof PrimaryKey;
      dictionary.addKey(table, name(dictionary, table, name, primary ? "PK" : "UNIQUE"), columns,
                        primary);
    }
    else if (constraint instanceof ReferencesSpecification) {
      ReferencesSpecification references = (ReferencesSpecification) constraint;
      QualifiedIdentifier parent = SchemaUtility.qualify(session, references._tablename2);
      String[] keyColumns = references._OptSleftparen653880241columnnamelistSrightparen_18748595141 ==
          null ? null :
          names(references._OptSleftparen653880241columnnamelistSrightparen_18748595141._columnnamelist1);
      Object action = references._Optreferentialtriggeredaction0;
      checkPrivilege(dictionary, session.getUserName(), parent, "REFERENCES", keyColumns);
      dictionary.addForeignKey(table, name(dictionary, table, name, "FK"), columns,
                               parentKey(dictionary, parent, keyColumns), rule(action, true),
                               rule(action, false));
    }
    else if (constraint instanceof CheckConstraintDefinition) {
      CheckConstraintDefinition check = (CheckConstraintDefinition) constraint;
      String checkName = name(dictionary, table, name, "CHECK"), clause =
          check._searchcondition1.toString();
      dictionary.addCheck(table, checkName, clause);
      ArrayList references = new ArrayList();
      StatementSupport.collect(RowEvaluation.checkClause(session, table, clause),
                               ColumnReference.class, references);
      for (int i = 0; i < references.size(); i++) {
        ColumnReference reference = (ColumnReference) references.get(i);
        QualifiedIdentifier used = reference.table.getQualifiedIdentifier();
        if (!used.equals(table))
          dictionary.addCheckUsage(new QualifiedIdentifier(table.catalog, table.schema, checkName),
                                   used, reference.table.getColumnNames()[reference.position]);
      }
    }
  }

  private static String[] names(PrivilegeColumnList list) {
    ArrayList columns = list.getColumns();
    return (String[]) columns.toArray(new String[columns.size()]);
  }

  /** The name given, else one made of the table's name, the kind and the next free number. */
  private static String name(CatalogDictionary dictionary, QualifiedIdentifier table, String given,
                             String kind) throws DatabaseException {
    if (given != null)
      return given;
    for (int n = 1; ; n++) {
      String name = table.name + "_" + kind + n;
      if (dictionary.select(CatalogConstants.TABLE_CONSTRAINTS, new String[] {"constraint_catalog",
          "constraint_schema", "constraint_name"}, new Object[] {table.catalog, table.schema,
          name}).isEmpty())
        return name;
    }
  }

  /**
   * The key of the referenced table a foreign key refers to: the one of the columns named, else
   * its primary key (DSE959 when it has no such key).
   */
  private static QualifiedIdentifier parentKey(CatalogDictionary dictionary,
                                               QualifiedIdentifier parent, String[] columns)
      throws DatabaseException {
    ConstraintDefinition[] keys = dictionary.getKeys(parent);
    int[] wanted = null;
    if (columns != null) {
      wanted = dictionary.getColumnMetadata(parent, true).getColumnIndexes(columns);
      Arrays.sort(wanted);
    }
    for (int i = 0; i < keys.length; i++) {
      int[] positions = keys[i].getColumnPositions().clone();
      Arrays.sort(positions);
      if (wanted == null ? keys[i].getIndexType() == ConstraintDefinition.PRIMARY :
          Arrays.equals(wanted, positions))
        return keys[i].getConstraintName();
    }
    throw new DatabaseException("DSE959", new Object[] {parent.getIdentifier()});
  }

  /** The rule of an update (or delete) of the referenced row: the one given, else NO ACTION. */
  private static String rule(Object action, boolean update) {
    Object rule = null;
    if (action instanceof UpdateRule && update || action instanceof DeleteRule && !update)
      rule = action;
    else if (action instanceof UpdateDeleteRules)
      rule = update ? (Object) ((UpdateDeleteRules) action)._updaterule1 :
          ((UpdateDeleteRules) action)._Optdeleterule0;
    else if (action instanceof DeleteUpdateRules)
      rule = update ? (Object) ((DeleteUpdateRules) action)._Optupdaterule0 :
          ((DeleteUpdateRules) action)._deleterule1;
    Object kind = rule instanceof UpdateRule ? ((UpdateRule) rule)._referentialaction0 :
        rule instanceof DeleteRule ? ((DeleteRule) rule)._referentialaction0 : null;
    return kind == null ? "NO ACTION" : kind.toString().trim().toUpperCase().replaceAll("\\s+", " ");
  }

  /** The user columns of a table (after the system columns). */
  public static String[] userColumns(ColumnMetadata columns) throws DatabaseException {
    String[] all = columns.getColumnNames();
    return Arrays.asList(all).subList(GeneralConstants.SYSTEM_FIELD_NAMES.length,
                                                 all.length).toArray(new String[0]);
  }

  /**
   * The privileges a GRANT or REVOKE names: each {type, column} (column null for the table);
   * ALL PRIVILEGES is every type on the table.
   */
  public static ArrayList privileges(Privileges privileges) {
    ArrayList actions = new ArrayList(), found = new ArrayList();
    Object named = privileges._objectprivileges2;
    if (named instanceof AllPrivileges) {
      for (int i = 0; i < CatalogDictionary.PRIVILEGES.length; i++)
        found.add(new String[] {CatalogDictionary.PRIVILEGES[i], null});
      return found;
    }
    if (named instanceof ActionList) {
      ActionList list = (ActionList) named;
      actions.add(list._action1);
      for (int i = 0; list._OptRepScomma94843605action0 != null &&
           i < list._OptRepScomma94843605action0._RepScomma94843605action0.length; i++)
        actions.add(list._OptRepScomma94843605action0._RepScomma94843605action0[i]._action0);
    }
    else
      actions.add(named);
    for (int i = 0; i < actions.size(); i++) {
      Object action = actions.get(i);
      if (action instanceof PrivilegeAction) {
        PrivilegeAction columns = (PrivilegeAction) action;
        String type = columns._SRESERVEDWORD12065439221.value.toUpperCase();
        if (columns._OptSleftparen653880241privilegecolumnlistSrightparen_18748595140 == null)
          found.add(new String[] {type, null});
        else {
          ArrayList names = columns._OptSleftparen653880241privilegecolumnlistSrightparen_18748595140
              ._privilegecolumnlist1._privilegecolumnlist0.getColumns();
          for (int j = 0; j < names.size(); j++)
            found.add(new String[] {type, (String) names.get(j)});
        }
      }
      else
        found.add(new String[] {((ReservedWord) action).value.toUpperCase(), null});
    }
    return found;
  }

  /** The grantees of a GRANT or REVOKE (PUBLIC as "PUBLIC"). */
  public static ArrayList grantees(Object first, GranteeItems more) {
    ArrayList grantees = new ArrayList();
    grantees.add(first instanceof ReservedWord ? "PUBLIC" : first);
    for (int i = 0; more != null && i < more._RepScomma94843605grantee0.length; i++) {
      Object grantee = more._RepScomma94843605grantee0[i]._grantee0;
      grantees.add(grantee instanceof ReservedWord ? "PUBLIC" : grantee);
    }
    return grantees;
  }
}
