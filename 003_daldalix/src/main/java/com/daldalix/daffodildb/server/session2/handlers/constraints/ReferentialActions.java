package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session.VisibleRows;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.Dictionary;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.session2.SessionInformation;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the foreign keys that refer to a table do to their rows when a referenced row of it changes
 * its key or goes: CASCADE changes or deletes them as well, SET NULL and SET DEFAULT set their key
 * to nulls or to its defaults, RESTRICT and NO ACTION refuse the change while one refers to it
 * (DSE1290). The referring rows are changed through their table's own row operations, so their
 * constraints, triggers and references are kept in turn.
 */
public class ReferentialActions {

  private CatalogDictionary dictionary;
  private QualifiedIdentifier table;

  public ReferentialActions(CatalogDictionary dictionary, QualifiedIdentifier table) {
    this.dictionary = dictionary;
    this.table = table;
  }

  /** The rows the context's parameters hold were updated in the columns, or deleted (null). */
  public void rowsChanged(SessionContext context, int[] columns) throws DatabaseException {
    ConstraintDefinition[] keys = dictionary.getReferencingKeys(table);
    Parameters rows = context.getParameters();
    for (int k = 0; k < keys.length; k++) {
      ConstraintDefinition key = keys[k];
      for (int r = 0; r < rows.getRowCount(); r++) {
        Object[] before = rows.getOldRow(r), after = rows.getNewRow(r);
        Object[] oldKey = values(before, key.getColumnIndexes());
        if (after != null && Arrays.equals(oldKey, values(after, key.getColumnIndexes())))
          continue;
        act(context, key, oldKey, after == null ? null : values(after, key.getColumnIndexes()));
      }
    }
  }

  private static Object[] values(Object[] row, int[] columns) {
    Object[] values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      values[i] = row[columns[i]];
    return values;
  }

  private void act(SessionContext context, ConstraintDefinition key, Object[] oldKey,
                   Object[] newKey) throws DatabaseException {
    DatabaseSession2 session = context.getDatabaseSession();
    QualifiedIdentifier child = key.getTableIdentifier();
    final int[] columns = key.getColumnPositions();
    ArrayList referring = ((TableRowRetriever) context.getSessionHandle().getRowRetriever(child)).
        getVisibleRows(row -> Arrays.equals(oldKey, values(row, columns)));
    if (referring.isEmpty())
      return;
    String rule = String.valueOf(newKey == null ? key.getDeleteRule() : key.getUpdateRule()).
        toUpperCase();
    TableOperations operations = ((Dictionary) session).getTableOperations(child);
    SessionContext nested = session.getSessionContext();
    nested.setUniqueKeys(context.getConstraintChecker());
    if (rule.equals("CASCADE")) {
      if (newKey == null)
        operations.delete(new VisibleRows(referring), nested);
      else
        operations.update(new VisibleRows(referring), columns, newKey, nested);
    }
    else if (rule.equals("SET NULL"))
      operations.update(new VisibleRows(referring), columns, new Object[columns.length], nested);
    else if (rule.equals("SET DEFAULT")) {
      Object[] defaults = (Object[]) dictionary.getColumnDefaults(child).applyDefaults(null, null,
          (SessionInformation) session)[1];
      Object[] values = new Object[columns.length];
      int first = dictionary.getColumnMetadata(child, true).getColumnCount() - defaults.length;
      for (int i = 0; i < columns.length; i++)
        values[i] = defaults[columns[i] - first];
      operations.update(new VisibleRows(referring), columns, values, nested);
    }
    else
      throw new DatabaseException("DSE1290", new Object[] {key.getName(), table.getIdentifier()});
  }
}
