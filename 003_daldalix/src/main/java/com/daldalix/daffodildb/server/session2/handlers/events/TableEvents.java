package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The events of the row statements of one table: before the index work, each new row must meet
 * the table's check constraints (DSE1278 names the first it fails).
 */
public class TableEvents implements TableEventHandler {

  private QualifiedIdentifier table;
  private CatalogDictionary dictionary;

  public TableEvents(QualifiedIdentifier table, CatalogDictionary dictionary) {
    this.table = table;
    this.dictionary = dictionary;
  }

  private void checkRows(SessionContext context) throws DatabaseException {
    HashMap checks = dictionary.getChecks(table);
    if (checks.isEmpty())
      return;
    Parameters rows = context.getParameters();
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[] row = rows.getNewRow(r);
      for (Iterator it = checks.entrySet().iterator(); row != null && it.hasNext(); ) {
        Map.Entry check = (Map.Entry) it.next();
        if (!((RowCondition) check.getValue()).matches(row))
          throw new DatabaseException("DSE1278", new Object[] {check.getKey()});
      }
    }
  }

  public void beforeInsert(SessionContext context) throws DatabaseException {
    checkRows(context);
  }

  public void afterInsert(SessionContext context) throws DatabaseException {
  }

  public void beforeUpdate(int[] columns, SessionContext context) throws DatabaseException {
    checkRows(context);
  }

  public void afterUpdate(int[] columns, SessionContext context) throws DatabaseException {
  }

  public void beforeDelete(SessionContext context) throws DatabaseException {
  }

  public void afterDelete(SessionContext context) throws DatabaseException {
  }
}
