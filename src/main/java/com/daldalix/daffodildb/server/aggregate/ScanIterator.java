/*
 * Presents the table metadata of a CursorArgs, but wraps every index it hands out in a
 * SortedIterator paired with a filter Row and column references. Columns, data store and record
 * format come straight from the wrapped scan. The comparator is taken from whichever index was
 * requested last, so getComparator returns null until getIndex or getPrimaryIndex has been called.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.query.execution.iterator.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.store.RowSet;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.ComparatorProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;

import java.util.Comparator;

public class ScanIterator implements TableMetadata {
  CursorArgs scan;
  Row filter;
  ColumnReference[] references;
  /**
   * Set as a side effect of getIndex and getPrimaryIndex; each call overwrites the previous value.
   */
  Comparator comparator;

  public ScanIterator(CursorArgs scan, Row filter,
                      ColumnReference[] references) {
    this.scan = scan;
    this.filter = filter;
    this.references = references;
  }

  public ColumnDef[] getColumns() throws DatabaseException {
    return scan.getColumns();
  }

  /**
   * The index must implement ComparatorProvider. The returned SortedIterator receives the index as
   * its first row source and the filter as its second.
   */
  public Row getIndex(int no) throws DatabaseException {
    Row index = scan.getIndex(no);
    comparator = ((ComparatorProvider)index).getComparator();
    return new SortedIterator(new Row[] {index, filter}, references);
  }

  public RowSet getDataStore() throws DatabaseException {
    return scan.getDataStore();
  }

  public SerializedRecordFormat getRecordFormat() throws DatabaseException {
    return scan.getRecordFormat();
  }

  public Comparator getComparator() throws DatabaseException {
    return comparator;
  }

  /**
   * Same wrapping as getIndex, but for the primary index; the comparator field is replaced by the
   * primary index's comparator.
   */
  public Row getPrimaryIndex() throws DatabaseException {
     Row index = scan.getPrimaryIndex();
     comparator = ((ComparatorProvider)index).getComparator();
     return new SortedIterator(new Row[] {index, filter}, references);
  }

  public int getIndexCount() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getEstimatedRowCount() not yet implemented.");
  }
}
