package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * A constraint of a table as TABLE_CONSTRAINTS describes it; two are equal when they name the
 * same constraint.
 */
public class TableConstraintDescriptor {
  public String constraint_catalog;
  public String constraint_schema;
  public String constraint_name;
  public String table_catalog;
  public String table_schema;
  public String table_name;

  /**
   * Reads it from the current row of a query that starts with TABLE_CONSTRAINTS' columns (the
   * constraint's name, its type, its table's name).
   */
  public void load(QueryIterator rows, DatabaseSession2 session) throws DatabaseException {
    Object[] row = (Object[]) rows.getObject();
    constraint_catalog = (String) row[0];
    constraint_schema = (String) row[1];
    constraint_name = (String) row[2];
    table_catalog = (String) row[4];
    table_schema = (String) row[5];
    table_name = (String) row[6];
  }

  /** The foreign keys that refer to this key. */
  public ArrayList getReferencingConstraints(DatabaseSession2 session) throws DatabaseException {
    ConstraintDefinition[] keys = ((CatalogDictionary) session.getDataDictionary())
        .getReferencingKeys(getTableIdentifier());
    ArrayList found = new ArrayList();
    for (int i = 0; i < keys.length; i++) {
      TableConstraintDescriptor key = new TableConstraintDescriptor();
      QualifiedIdentifier name = keys[i].getConstraintName(), table = keys[i].getTableIdentifier();
      key.constraint_catalog = name.catalog;
      key.constraint_schema = name.schema;
      key.constraint_name = name.name;
      key.table_catalog = table.catalog;
      key.table_schema = table.schema;
      key.table_name = table.name;
      found.add(key);
    }
    return found;
  }

  public void delete(DatabaseSession2 session) throws DatabaseException {
    ((CatalogDictionary) session.getDataDictionary()).dropConstraint(getTableIdentifier(),
                                                                      constraint_name);
  }

  /** The table the constraint is on. */
  public QualifiedIdentifier getTableIdentifier() {
    return new QualifiedIdentifier(table_catalog, table_schema, table_name);
  }

  /** The constraint's name. */
  public QualifiedIdentifier getConstraintIdentifier() {
    return new QualifiedIdentifier(constraint_catalog, constraint_schema, constraint_name);
  }

  public boolean equals(Object other) {
    return other instanceof TableConstraintDescriptor &&
        getConstraintIdentifier().equals(((TableConstraintDescriptor) other).getConstraintIdentifier());
  }

  public int hashCode() {
    return getConstraintIdentifier().hashCode();
  }
}
