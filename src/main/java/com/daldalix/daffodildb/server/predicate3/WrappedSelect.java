/*
 * Layers rows from a RowStream over a source row iterator. Columns, data, inserts and cost info
 * come from the stream alone, mappings from the source alone, and key membership and column values
 * consult the stream first and then the source.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.RowStream;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.query.rowdata.RowIterator;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * The rows an execution context gave for a source (QueryOperations.applyFunction), over the
 * source itself: a column the rows do not hold is read from the source.
 */
public class WrappedSelect implements RowIterator {
  private final RowStream rows;
  private final RowIterator source;

  public WrappedSelect(RowStream rows, RowIterator source) {
    this.rows = rows;
    this.source = source;
  }

  public Column[] getColumns() throws DatabaseException {
    return rows.getColumns();
  }

  public Object[] getData() throws DatabaseException {
    return rows.getData();
  }

  public boolean contains(Object key) throws DatabaseException {
    // True if either holds the key; the source is asked only when the stream does not hold it.
    return rows.contains(key) || source.contains(key);
  }

  public EventMapping getMapping(boolean reset) throws DatabaseException {
    return source.getMapping(reset);
  }

  public Object getValue(ColumnReference column) throws DatabaseException {
    return QueryOperations.getWithFallback(rows, source, column);
  }

  public void insertRows(Object[][] values) throws DatabaseException {
    // New rows go to the stream only, while contains and getValue still fall back to the source
    // for what the stream lacks.
    rows.insertRows(values);
  }

  public ColumnProvider getCostInfo() throws DatabaseException {
    return rows.getCostInfo();
  }
}
