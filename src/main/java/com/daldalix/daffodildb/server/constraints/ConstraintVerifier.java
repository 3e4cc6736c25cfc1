/*
 * Base for verifiers that check a request row through one cursor per column identifier of a
 * constraint's index. A subclass constructor sets transaction and then calls initialize.
 * initialize copies the index metadata, builds a TableDetail for the constraint's table, makes a
 * range bound, resolves its condition against that table and resets entries. The first initEntries
 * call then opens one cursor per identifier through openCursor and wraps each in a CursorEntry.
 * fillCursorKeys loads a row's key values into a cursor before the subclass tests that cursor in
 * verify.
 */
package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.session2.TableCursor;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.sql99.table.TableDetailResolver;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.correlation.Correlation;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Base class for verifiers that look up the rows of a constraint through
 * one cursor per column identifier of its index.
 */

public abstract class ConstraintVerifier {
  int indexType;
  int[] columnIndexes;
  int[] columnPositions;
  DatabaseSession2 transaction;
  QualifiedIdentifier tableIdentifier;
  QualifiedIdentifier indexName;
  /**
   * CursorEntry objects, one per column identifier and in the same order; empty until initEntries
   * fills it.
   */
  ArrayList entries;
  int columnCount;
  ArrayList columnIdentifiers;
  /**
   * Range bound created by initialize; every cursor and CursorEntry is built on this one object.
   */
  RangeBound context;
  TableDetail sourceTable;

  public ConstraintVerifier() {
  }

  public void initEntries() throws DatabaseException {
    // Cursors are opened only on the first call after initialize; later calls reuse them, so a
    // verify that calls this every time does not reopen cursors.
    if (entries.size() == 0) {
      for (int i = 0; i < columnIdentifiers.size(); i++) {
        QualifiedIdentifier identifier = (QualifiedIdentifier) columnIdentifiers.
            get(i);
        RowIterator queryRows = openCursor(context, identifier);
        CursorEntry queryVerifier = new CursorEntry(queryRows,
                                              columnPositions,
                                              context);
        // Adding at index i keeps entries.get(i) paired with columnIdentifiers.get(i), which
        // CheckConstraintVerifier relies on when it walks both lists with the same index.
        entries.add(i, queryVerifier);
      }
    }
  }

  /**
   * @param rangeBound RangeBound
   * @param identifier QualifiedIdentifier
   * @return RowIterator
   */

  public RowIterator openCursor(RangeBound rangeBound,
                                             QualifiedIdentifier identifier) throws DatabaseException {

    // The correlation ties the cursor to sourceTable, whose table definition initialize has
    // already loaded.
    Correlation correlation = new Correlation(null, sourceTable, transaction, rangeBound, null);
    return transaction.getRows(identifier, correlation);
  }

  /**
   * One right key is taken per columnPositions entry, read from the row at columnPositions (the
   * key's columns in the row's table; columnIndexes are those of the table looked in). With
   * columnPositions {3, 5} the keys are the row's values in columns 3 and 5.
   */
  public void fillCursorKeys(RowIterator cursor, RangeBound rb, ResultInfo ri) throws
      DatabaseException {
    Object leftKeys = null;
    Object[] rightKeys = new Object[columnPositions.length];
    for (int i = 0; i < columnPositions.length; i++) {
      rightKeys[i] = ri.getColumnValue(columnPositions[i]);
    }
    // getRange receives null here, and its result must be an array of Column objects, because
    // toRowArray casts each element.
    Object range = rb.getRange(leftKeys);
    cursor.setConditionValues(toRowArray((Object[]) range), rightKeys,
                        1);
  }

  public Column[] toRowArray(
      Object[] Obj) throws DatabaseException {
    int noOfColumns = Obj.length;
    Column[] unformattedRow = new Column[noOfColumns];
    for (int index = 0; index < noOfColumns; index++) {
      unformattedRow[index] = (Column) Obj[index];
    }
    return unformattedRow;
  }

  public SessionContext copyRequest(SessionContext request) throws DatabaseException {
    // The copy is a fresh TableCursor given the request's own operation, parameters, attributes,
    // properties and session handle.
    SessionContext newRequest = new TableCursor();
    newRequest.setOperation(request.getOperation());
    newRequest.setParameters(request.getParameters());
    newRequest.setAttributes(request.getAttributes());
    newRequest.setProperties(request.getProperties());
    newRequest.setHandle(request.getSessionHandle());
    return newRequest;
  }

  public void initialize(ConstraintDefinition index)
        throws
        DatabaseException {
    columnIndexes = index.getColumnIndexes();
    columnPositions = index.getColumnPositions();
    indexType = index.getIndexType();
    tableIdentifier = index.getTableIdentifier();
    indexName = index.getIndexName();
    sourceTable = new TableDetail();

    columnIdentifiers = index.getColumnIdentifiers();
    sourceTable.setTableName(new String[] {
                                      tableIdentifier.catalog,
                                      tableIdentifier.schema,
                                      tableIdentifier.name});

    // This bound's condition is resolved below against sourceTable, so the table name and
    // definition must be set first.
    context = index.createRangeBound(false);
    // Uses transaction, so a subclass must assign it before calling initialize.
    sourceTable.tableDefinition = transaction.getTableDefinition(sourceTable.getQualifiedIdentifier());
    TableDetailResolver.resolve(
        transaction, context.getCondition(),
        new TableDetail[] {
        sourceTable},
        null, new ArrayList());
    // A new empty list makes the next initEntries call open fresh cursors for this definition.
    entries = new ArrayList();
  }

  public abstract void verify(SessionContext rowIterator) throws DatabaseException;
}
