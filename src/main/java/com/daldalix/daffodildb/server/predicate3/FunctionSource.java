/*
 * Pairs a fixed column list with another row iterator. getColumns answers from the given columns,
 * and each other call goes unchanged to the source, so rows, values, mappings, inserts and cost
 * come from it while the reported column shape can differ from the source's.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.query.rowdata.RowIterator;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * A source's rows as the input of function columns (QueryOperations.applyFunction): its columns
 * are the function's input columns; rows, values and mappings are the source's.
 */
public class FunctionSource implements RowIterator {
  /**
   * The columns reported in place of the source's; getColumns returns this same array, not a copy.
   */
  private final Column[] columns;
  private final ExecutionContext context;
  private final RowIterator source;
  private final QueryContext plan;

  public FunctionSource(Column[] columns, ExecutionContext context, RowIterator source,
                        QueryContext plan) {
    this.columns = columns;
    this.context = context;
    this.source = source;
    this.plan = plan;
  }

  public Column[] getColumns() {
    return columns;
  }

  public Object[] getData() throws DatabaseException {
    return source.getData();
  }

  public boolean contains(Object key) throws DatabaseException {
    return source.contains(key);
  }

  /**
   * The reset flag goes to the source as is; this class keeps no mapping of its own.
   */
  public EventMapping getMapping(boolean reset) throws DatabaseException {
    return source.getMapping(reset);
  }

  /**
   * Values are read from the source alone; the columns array plays no part in the lookup.
   */
  public Object getValue(ColumnReference column) throws DatabaseException {
    return source.getValue(column);
  }

  public void insertRows(Object[][] rows) throws DatabaseException {
    source.insertRows(rows);
  }

  public ColumnProvider getCostInfo() throws DatabaseException {
    return source.getCostInfo();
  }
}
