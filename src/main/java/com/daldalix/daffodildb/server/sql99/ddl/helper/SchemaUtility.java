package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.routine.ParameterDeclaration;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Names of schema objects as the statements give them, completed with the session's catalog and
 * schema, and the owners of the schemas (SCHEMATA).
 */
public class SchemaUtility {

  /** A name as written ([[catalog.]schema.]name) with the session's catalog and schema. */
  public static QualifiedIdentifier qualify(DatabaseSession2 session, String name) throws
      DatabaseException {
    String[] parts = name.trim().split("\\.");
    return qualify(session, parts);
  }

  public static QualifiedIdentifier qualify(DatabaseSession2 session, TableIdentifier name) throws
      DatabaseException {
    return qualify(session, name.getIdentifierName());
  }

  private static QualifiedIdentifier qualify(DatabaseSession2 session, String[] parts) throws
      DatabaseException {
    int n = parts.length;
    return new QualifiedIdentifier(n > 2 ? parts[n - 3] : session.getCatalogName(),
                                   n > 1 ? parts[n - 2] : session.getSchemaName(), parts[n - 1]);
  }

  /** The owner of a schema, as SCHEMATA records it (null for a schema it does not list). */
  public static String getSchemaOwner(String catalog, String schema, DatabaseSession2 session)
      throws DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    ArrayList rows = dictionary.select(CatalogConstants.SCHEMATA, new String[] {"catalog_name",
        "schema_name"}, new Object[] {catalog, schema});
    return rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[dictionary.getColumnMetadata(
        CatalogConstants.SCHEMATA, true).getColumnIndex("schema_owner")];
  }

  private static final String[] ROUTINE = {"specific_catalog", "specific_schema", "specific_name"};

  /**
   * Records a routine (PROCEDURE or FUNCTION) in ROUTINES, its text as its definition, and its
   * parameters (mode, name, type) in PARAMETERS. A name in use is DSE314.
   */
  public static void createRoutine(DatabaseSession2 session, TableIdentifier name, String kind,
                                    Object parameterList, String text) throws DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    QualifiedIdentifier routine = qualify(session, name);
    Object[] key = {routine.catalog, routine.schema, routine.name};
    if (!dictionary.select(CatalogConstants.ROUTINES, ROUTINE, key).isEmpty())
      throw new DatabaseException("DSE314", new Object[] {routine.getIdentifier()});
    dictionary.insert(CatalogConstants.ROUTINES, new String[] {"specific_catalog",
        "specific_schema", "specific_name", "routine_catalog", "routine_schema", "routine_name",
        "routine_type", "routine_body", "routine_definition", "created"}, new Object[] {
        routine.catalog, routine.schema, routine.name, routine.catalog, routine.schema,
        routine.name, kind, "SQL", text, new java.sql.Timestamp(System.currentTimeMillis())});
    ArrayList parameters = new ArrayList();
    StatementSupport.collect(parameterList, ParameterDeclaration.class, parameters);
    for (int i = 0; i < parameters.size(); i++) {
      ParameterDeclaration parameter = (ParameterDeclaration) parameters.get(i);
      dictionary.insert(CatalogConstants.PARAMETERS, new String[] {"specific_catalog",
          "specific_schema", "specific_name", "ordinal_position", "dtd_identifier",
          "parameter_mode", "parameter_name"}, new Object[] {routine.catalog, routine.schema,
          routine.name, new Integer(i + 1), parameter._datatype0.toString().trim(),
          parameter._Optparametermode2 == null ? "IN" :
          parameter._Optparametermode2.value.toUpperCase(),
          parameter._SQLparametername1.toString().trim()});
    }
  }

  /** Drops a routine and its parameters (DSE959 for a name no routine has). */
  public static void dropRoutine(DatabaseSession2 session, TableIdentifier name) throws
      DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    QualifiedIdentifier routine = qualify(session, name);
    Object[] key = {routine.catalog, routine.schema, routine.name};
    if (dictionary.delete(CatalogConstants.ROUTINES, ROUTINE, key) == 0)
      throw new DatabaseException("DSE959", new Object[] {routine.getIdentifier()});
    dictionary.delete(CatalogConstants.PARAMETERS, ROUTINE, key);
  }
}
