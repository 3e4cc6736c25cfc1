package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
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
}
