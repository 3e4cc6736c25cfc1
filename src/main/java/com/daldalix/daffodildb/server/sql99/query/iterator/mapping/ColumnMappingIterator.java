package com.daldalix.daffodildb.server.sql99.query.iterator.mapping;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;

import java.util.ArrayList;

/**
 * The rows of a view's query as rows of the view: pair j of virtualAndActualColumns is the view's
 * column j (a Column whose index is the place of its value in the query's row) and the query's
 * column it stands for.
 */
public class ColumnMappingIterator extends RowListIterator {

  public ColumnMappingIterator(final RowIterator rows, final Object[][] virtualAndActualColumns,
                               TableDetail tableDetail) {
    super(new Source() {
      public ArrayList rows() throws DatabaseException {
        ArrayList mapped = RowListIterator.readAll(rows);
        for (int i = 0; i < mapped.size(); i++) {
          Object[] row = (Object[]) mapped.get(i), view = new Object[virtualAndActualColumns.length];
          for (int j = 0; j < view.length; j++)
            view[j] = row[((Column) virtualAndActualColumns[j][0]).getIndex()];
          mapped.set(i, view);
        }
        return mapped;
      }
    });
  }
}
