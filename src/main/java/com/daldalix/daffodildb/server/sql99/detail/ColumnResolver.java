package com.daldalix.daffodildb.server.sql99.detail;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * Resolves the columns a statement names against the tables it reads.
 */
public class ColumnResolver {

  /**
   * Each column found in one of the tables (read in the session when not yet resolved) gets its
   * type and size there and goes to resolved; the others go to unresolved.
   */
  public static void resolveColumns(DatabaseSession2 session, ColumnDefinition[] columns,
                                    TableDetail[] tables, ArrayList resolved,
                                    ArrayList unresolved) throws DatabaseException {
    for (int i = 0; i < columns.length; i++) {
      boolean found = false;
      for (int t = 0; t < tables.length && !found; t++) {
        if (tables[t].tableDefinition == null)
          tables[t].tableDefinition = session.getTableDefinition(tables[t].getQualifiedIdentifier());
        ColumnMetadata metadata = tables[t].tableDefinition;
        int index = metadata.getColumnIndex(columns[i].getColumnName());
        if (index != -1) {
          columns[i].setDataType(metadata.getColumnType(index));
          columns[i].setSize(metadata.getSize(index));
          columns[i].updateTypeInfo();
          found = true;
        }
      }
      (found ? resolved : unresolved).add(columns[i]);
    }
  }
}
