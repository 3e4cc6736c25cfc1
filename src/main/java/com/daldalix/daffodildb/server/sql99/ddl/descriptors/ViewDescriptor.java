package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;

/** A view as VIEWS describes it; two are equal when they name the same view. */
public class ViewDescriptor {
  public String table_catalog;
  public String table_schema;
  public String table_name;
  public String view_definition;

  /** Reads the view from the current row of a query of VIEWS' columns (select one.*). */
  public void load(QueryIterator rows, DatabaseSession2 session) throws DatabaseException {
    Object[] row = (Object[]) rows.getObject();
    table_catalog = (String) row[0];
    table_schema = (String) row[1];
    table_name = (String) row[2];
    view_definition = (String) row[3];
  }

  public boolean equals(Object other) {
    return other instanceof ViewDescriptor && toString().equalsIgnoreCase(other.toString());
  }

  public int hashCode() {
    return toString().toLowerCase().hashCode();
  }

  public String toString() {
    return table_catalog + "." + table_schema + "." + table_name;
  }
}
