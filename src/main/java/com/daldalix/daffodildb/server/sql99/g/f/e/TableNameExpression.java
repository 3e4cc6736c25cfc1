package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;

/**
 * A table name of the parse tree (predicate2.TableIdentifier): running it gives its parts as
 * written; the catalog and schema parts are null when not written.
 */
public interface TableNameExpression extends Evaluable {
  String getCatalogPart() throws DatabaseException;

  String getSchemaPart() throws DatabaseException;

  String getTablePart() throws DatabaseException;

  /** The table as a TableDetail named by the parts written. */
  TableDetail getDetail() throws DatabaseException;

  Object clone() throws CloneNotSupportedException;
}
