package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;

/**
 * The column names given to a derived table, {@code <derived column list>}
 * (DerivedColumnWrapper): run gives them; their details and definitions.
 */
public interface DerivedColumnList extends Evaluable {
  TableDetail[] getColumnDetails() throws DatabaseException;

  ColumnDefinition[] getColumnDefinitions() throws DatabaseException;

  Object clone() throws CloneNotSupportedException;
}
