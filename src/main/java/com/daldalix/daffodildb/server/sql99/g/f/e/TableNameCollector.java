package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * Source of a table's detail and name parts for name collection.
 */
public interface TableNameCollector extends Evaluable {
  public TableDetail getTableDetail() throws DatabaseException;

  /**
   * Adds names this element refers to beyond its own; an element with none may add nothing.
   */
  public void collectReferencedNames(ArrayList list) throws DatabaseException;

  /**
   * Adds the table name to the list as a String array.
   */
  public void collectNames(ArrayList list) throws DatabaseException;
}
