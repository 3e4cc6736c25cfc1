package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.storage.keys.CompositeKeyComparator;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.session.DefaultCursor;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * Base of the primary, foreign and unique key checkers that KeyConstraintChecker picks by index
 * type. cursor and tableDefinition must be set before checkKeyExists or checkKey is called.
 */
public abstract class RowConstraintChecker {

  RowIterator cursor;
  RangeBound rangeBound;
  ConstraintDefinition tableDefinition;
  int[] keyColumns;
  int[] keyIndexes;
  TableDetail table;
  CompositeKeyComparator keyComparator;

  public RowConstraintChecker(BaseComparator[] comparators) throws DatabaseException {
    keyComparator = new CompositeKeyComparator(comparators);
  }

  public abstract void verify(Parameters rows,
                              DatabaseSession2 session) throws DatabaseException;

  /**
   * Create a key from row to be manipulated in the cursor
   * (PrimaryKey/ForeignKey/Unique)
   * @param ri row data
   * @return Object[]
   */
  public abstract Object[] createKey(ResultInfo ri) throws DatabaseException;

  /**
   * Checks the cursor. It throws an exception
   * if a row is found for the key
   * @param range RangeBound
   * @param key Object[]
   * @throws DatabaseException
   */
  public void checkKeyExists(RangeBound range, Object[] key) throws DatabaseException {
    QualifiedIdentifier indexName = tableDefinition.getIndexName();
    // Only whether the cursor holds a row decides. The exception carries the constraint name,
    // table, index and keyIndexes.
    if (!cursor.isEmpty()) {
      UniqueViolationException uve = new UniqueViolationException("DSE382",
          new Object[] {tableDefinition.getName(), indexName.getName()});
      uve.setConstraintError(true);
      uve.setConstraintDefinition(tableDefinition.getConstraintName().getName());
      uve.setIndexDetails(tableDefinition.getTableIdentifier(),
                          tableDefinition.getIndexName(),
                          keyIndexes);
      throw uve;

    }
  }

  /**
   * Checks the key through the cursor. A violation is rethrown
   * with the constraint details filled in
   * @param key Object[]
   * @throws DatabaseException
   */
  public void checkKey(Object[] key) throws DatabaseException {
    QualifiedIdentifier indexName = tableDefinition.getIndexName();
    // cursor must be a DefaultCursor; any other RowIterator throws ClassCastException.
    DefaultCursor defaultCursor = (DefaultCursor) cursor;
    try {
      defaultCursor.verifyKey(key, tableDefinition.getColumnIndexes(), tableDefinition.getName(),
                               indexName.getName(), keyComparator);
    }
    catch (UniqueViolationException uve) {
      // Only unique violations get the same details as in checkKeyExists. Other DatabaseExceptions
      // pass through unchanged.
      uve.setConstraintError(true);
      uve.setConstraintDefinition(
          tableDefinition.getConstraintName().getName());
      uve.setIndexDetails(tableDefinition.getTableIdentifier(),
                                                tableDefinition.getIndexName(),
                                                keyIndexes);
      throw uve;
    }

  }

  /**
   * Create a row
   * @param Obj values of the row
   * @return Column[]
   * @throws DatabaseException
   */
  public Column[] toValueArray(Object[] Obj) throws DatabaseException {
    // Every element must be a Column, else ClassCastException.
    int noOfColumns = Obj.length;
    Column[] unformattedRow = new Column[noOfColumns];
    for (int index = 0; index < noOfColumns; index++) {
      unformattedRow[index] = (Column) (Obj[index]);
    }
    return unformattedRow;
  }

}
