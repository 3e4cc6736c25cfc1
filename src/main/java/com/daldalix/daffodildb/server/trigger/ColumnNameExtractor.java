/*
 * Reports the distinct column names an expression refers to, and otherwise acts as a
 * non-accumulating value expression. getColumnNames takes the column descriptors from the source,
 * which is handled as either a ColumnExpression or an ExpressionTreeVariant. It walks them
 * recursively into a first-seen-order list without duplicates. dispatch returns the freshly
 * evaluated value when new rows exist, and otherwise the previous value at this.position.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnNamesProvider;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.sql.expression.tree.ExpressionTreeVariant;
import com.daldalix.daffodildb.server.rowdata.FieldAccessor;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

import java.util.ArrayList;

/**
 * This class finds the columns being referred by an expression.
 */

public class ColumnNameExtractor extends BaseExpression implements ColumnNamesProvider {

  DbObject expressionSource;

  public ColumnNameExtractor(DbObject source, int resultSetSize,
                        FieldAccessor accessor) {
    super(source, resultSetSize, accessor);
    expressionSource = source;
  }

  public Object dispatch(Object prevValue,RowSet oldRows,RowSet newRows,DataEvent event) throws DatabaseException {
    event.getInsertType();
    event.getUpdateType();
    // Old rows are never consulted, so a change with no new rows keeps the previous value.
    return newRows != null ? evaluate(newRows,event,this.position) : valueAt(prevValue, position);
  }

  public boolean isAccumulating ()throws DatabaseException {
    return false;
  }

  public int getExpressionType ()throws DatabaseException {
    return 6;
  }

  public Object getEffect (int additor,Object prevResult,Object row)throws DatabaseException {
    throw new UnsupportedOperationException("Get effect of Value expression is not " +
                                            "implemented");
  }

  /**
   * getColumnNames
   *
   * @return the distinct column names, or null if there are none
   */
  public String[] getColumnNames ()throws DatabaseException {

    ColumnDescriptor[] tmp = null;
	try {
      // The source is tried as a ColumnExpression first and cast to ExpressionTreeVariant on
      // ClassCastException. Any other source type makes that second cast throw.
      tmp = ((ColumnExpression) expressionSource).getColumnDescriptors();
	} catch (ClassCastException ex) {
      tmp = ((ExpressionTreeVariant) expressionSource).getColumnDescriptors();
	}

    ArrayList names = new ArrayList(5);

    collectColumnNames(names, tmp);

    return names.isEmpty() ? null : (String[]) names.toArray(new String[names.size()]);
  }

  private void collectColumnNames (ArrayList names, ColumnDescriptor[] descriptor)throws DatabaseException {
    // Descriptors of type 12 or 13 contribute only through their children, type 2 adds its column
    // name, and every other type is skipped. For example, a type-12 node whose children are two
    // type-2 descriptors both named a yields just [a].
    for (int i = 0, length = descriptor.length; i < length; i++) {
      switch (descriptor[i].getType()) {
        case 12:
        case 13:
          collectColumnNames(names, descriptor[i].getChildren());
        break;
        case 2: {
          String columnName = descriptor[i].getColumnName();
          // contains is a linear scan, which keeps the names in the order they were first met.
          if (!names.contains(columnName)) {
            names.add(columnName);
          }
        }
        break;
      }
    }
  }

}
