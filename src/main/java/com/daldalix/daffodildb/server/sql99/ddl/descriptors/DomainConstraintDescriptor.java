/*
 * Holds one domain constraint's qualified name. load fills the three fields from a query row and
 * delete removes the matching DOMAIN_CONSTRAINTS entry. Equality and hashing both go through
 * toString, so descriptors match by catalog.schema.name ignoring case.
 */
package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;

/** A constraint of a domain as DOMAIN_CONSTRAINTS describes it. */
public class DomainConstraintDescriptor {
  public String constraint_catalog;
  public String constraint_schema;
  public String constraint_name;

  /** Reads it from the current row of a query that starts with DOMAIN_CONSTRAINTS' columns. */
  public void load(DatabaseSession2 session, QueryIterator rows) throws DatabaseException {
    // The row's first three values must be catalog, schema and name, in that order.
    Object[] row = (Object[]) rows.getObject();
    constraint_catalog = (String) row[0];
    constraint_schema = (String) row[1];
    constraint_name = (String) row[2];
  }

  /**
   * Deletes the dictionary rows whose three key columns equal these fields, so load or set them
   * first.
   */
  public void delete(DatabaseSession2 session) throws DatabaseException {
    ((CatalogDictionary) session.getDataDictionary()).delete(CatalogConstants.DOMAIN_CONSTRAINTS,
        new String[] {"constraint_catalog", "constraint_schema", "constraint_name"},
        new Object[] {constraint_catalog, constraint_schema, constraint_name});
  }

  public boolean equals(Object other) {
    return other instanceof DomainConstraintDescriptor && toString().equalsIgnoreCase(
        other.toString());
  }

  public int hashCode() {
    // Lowercasing keeps hashing consistent with the case-blind equals: "C.S.Name" and "c.s.NAME"
    // both hash "c.s.name".
    return toString().toLowerCase().hashCode();
  }

  public String toString() {
    return constraint_catalog + "." + constraint_schema + "." + constraint_name;
  }
}
