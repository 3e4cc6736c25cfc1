/*
 * Combines six contracts into the rowdata Row: connection info, row and row-descriptor sources,
 * cursor source, the variable package's Row, and row-filter access. On top of these it adds bulk
 * insertion, value fetches, conditions, update checks, closing, cost and iterator access, and
 * changes to the set of tables it covers.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.predicate3.OrderCounts;
import com.daldalix.daffodildb.server.predicate3.ColumnRegistry;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.contract.ConnectionInfo;
import com.daldalix.daffodildb.server.contract.RowSource;
import com.daldalix.daffodildb.server.contract.RowDescriptorSource;
import com.daldalix.daffodildb.server.contract.CursorSource;

/**
 * The variable package's Row is written in full because, inside this file, the simple name Row
 * means this interface.
 */
public interface Row
    extends ConnectionInfo, RowSource, RowDescriptorSource, CursorSource, com.daldalix.daffodildb.server.variable.Row, RowFilterAccess {


  void insertRows(Object[][] values) throws DatabaseException;
    public Object getValuesFor(ColumnName[] column) throws DatabaseException;

    void addCondition(ColumnRegistry condition) throws DatabaseException;

    boolean isUpdatable(ColumnName column,RowSet source) throws DatabaseException;

    void close();

    public OrderCounts getRowIterator() throws DatabaseException;

    public DefaultOrder getCostInfo() throws DatabaseException;

    /**
     * removeTable and withTable hand back a Row, while dropTable and addTable return nothing, so
     * only the first pair lets a caller carry on with a returned object.
     */
    Row removeTable(ColumnName table) throws DatabaseException;
  Row withTable(ColumnName table) throws DatabaseException;

  public void dropTable(ColumnName tableName) throws DatabaseException;

  public void addTable(ColumnName schemaRow) throws DatabaseException;

  Object fetchValues(ColumnReference[] byReference, Object[] tables) throws DatabaseException;

  /**
   * Gives the references (the parameters of the row's condition) the values (an Object[]) and
   * reads the rows anew, before the first. The type says where the values come from (1: given).
   */
  void open(ColumnReference[] references, Object values, int type) throws DatabaseException;


}
