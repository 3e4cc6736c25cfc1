package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.common.RowFetcher;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.common.exception.DatabaseException;

import java.util.BitSet;

/**
 * Holds the checker required to check a key
 * against its constraint
 */
public class KeyConstraintChecker {

  BitSet keyColumns = null;
  BitSet emptyKey = null;
  int keyLength = 0;
  RowConstraintChecker matcher = null;

  /**
   * Create a matcher depending on the kind of constraint
   * @param uniqdef
   * @throws DatabaseException
   */
  public KeyConstraintChecker(ConstraintDefinition uniqdef,
                                  DatabaseSession2 session) throws
      DatabaseException {

    int[] positions = uniqdef.getColumnPositions();
    int[] columnIndexes = uniqdef.getColumnIndexes();
    ColumnMetadata indexTableColumnDefs = session.getTableDefinition(
        uniqdef.getIndexName());
    ColumnMetadata tableColumnDefs = session.
        getTableDefinition(uniqdef.getTableIdentifier());
    int[] tableTypes = RowFetcher.getDataTypes(positions, tableColumnDefs);
    int[] indexTypes = RowFetcher.getDataTypes(columnIndexes,
        indexTableColumnDefs);
    // One comparator per position, so indexTypes must be at least as long as tableTypes.
    BaseComparator[] comparators = new BaseComparator[tableTypes.length];
    for (int i = 0; i < tableTypes.length; i++) {
      comparators[i] = Comparators.getComparator(tableTypes[i],
          indexTypes[i], session, indexTableColumnDefs.getCollator());
    }

    // the index type selects the kind of checker
    int indexType = uniqdef.getIndexType();
    // Any other index type leaves matcher null, and verify then throws NullPointerException.
    if (indexType == ConstraintDefinition.PRIMARY) {
      matcher = new PrimaryKeyChecker(uniqdef, comparators);
    }
    else if (indexType == ConstraintDefinition.FOREIGN) {
      matcher = new ForeignKeyChecker(uniqdef, comparators);
    }
    else if (indexType == ConstraintDefinition.UNIQUE) {
      matcher = new UniqueKeyChecker(uniqdef, comparators);
    }
  }

  /**
   * Verifies for a row object, one session at a time: the checker (shared by the sessions of the
   * table) keeps the rows it looks the key up in.
   * @param unnamedObject parameter object holding the row data
   * @param transaction transaction
   * @throws DatabaseException
   */

  public synchronized void verify(Parameters unnamedObject,
                     DatabaseSession2 transaction) throws
      DatabaseException {
    matcher.verify(unnamedObject, transaction);
  }

  public void setKeyColumns(BitSet keyColumns) {
    this.keyColumns = keyColumns;
    // length() is the highest set bit plus one; key columns {1, 3} give 4.
    this.keyLength = keyColumns.length();
    this.emptyKey = new BitSet(keyColumns.length());
  }

  /**
   * True when any changed column is a key column. With key {1, 3}, changes {0, 3} give true, while
   * {0, 2} and an empty array give false. setKeyColumns must be called first.
   */
  public boolean isKeyChanged(int[] changedKeyColumns) {
    BitSet newKey = new BitSet(keyLength);
    for (int i = 0; i < changedKeyColumns.length; i++) {
      newKey.set(changedKeyColumns[i]);
    }

    newKey.and(keyColumns);
    if (!newKey.equals(emptyKey)) {
      return true;
    }
    return false;
  }
}
