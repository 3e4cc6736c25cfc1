package com.daldalix.daffodildb.server.sql99.e;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.execution.SortOrder;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;

import java.util.ArrayList;

/**
 * Helpers over the columns of plans: named columns, orders, parameter binding.
 */
public class ColumnNames {

  /** A column known by its name alone (as the full-text indexes name theirs). */
  public static Column getColumn(String name) {
    ColumnReference column = new ColumnReference();
    column._identifier2 = name;
    return column;
  }

  /** The first order, else the second (either may be null). */
  public static DefaultOrder combineOrder(DefaultOrder first, DefaultOrder second) {
    return first != null ? first : second;
  }

  /** Makes the column (of a condition) resolve to what the other column resolves to. */
  public static void copyColumnDefinition(ColumnDefinition to, ColumnDefinition from) {
    ((ColumnReference) to).copyResolution((ColumnReference) from);
  }

  /** The rows of the iterator sorted by the order, whose keys are resolved to the plan's rows. */
  public static RowIterator applyOrder(final RowIterator rows, TablePlan plan,
                                       final DatabaseSession2 session, final DefaultOrder order) {
    return new RowListIterator(new RowListIterator.Source() {
      public ArrayList rows() throws DatabaseException {
        ArrayList all = RowListIterator.readAll(rows);
        ArrayList pairs = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
          Object[] row = (Object[]) all.get(i);
          pairs.add(new Object[] {row, ((SortOrder) order).keyValues(new QueryRow(row, null, session), row)});
        }
        sortPairs(pairs, (SortOrder) order);
        for (int i = 0; i < pairs.size(); i++)
          all.set(i, ((Object[]) pairs.get(i))[0]);
        return all;
      }
    });
  }

  /** Sorts pairs {row, key values} by the key values. */
  public static void sortPairs(ArrayList pairs, final SortOrder order) throws DatabaseException {
    final DatabaseException[] failure = new DatabaseException[1];
    pairs.sort((a, b) -> {
      try {
        return order.compare((Object[]) ((Object[]) a)[1], (Object[]) ((Object[]) b)[1]);
      }
      catch (DatabaseException ex) {
        failure[0] = ex;
        return 0;
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }

  /** Binds the values to the parameter columns for the iterator's next reading. */
  public static void bindParameters(RowIterator iterator, Column[] parameters, Object[] values,
                                    int startIndex) throws DatabaseException {
    iterator.setConditionValues(parameters, values, startIndex);
  }
}
