package com.daldalix.daffodildb.server.sql.metadata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.contract.DescriptionSetter;
import com.daldalix.daffodildb.server.sql.column.ColumnName;

/**
 * A column of a statement: its name, type code, position and the table it belongs to; an
 * expression over it describes it (setDescription: the text of its result column) and marks it
 * derived.
 */
public interface ColumnDescriptor extends DescriptionSetter {
  ColumnName getTableDetails() throws DatabaseException;

  int getIndex() throws DatabaseException;

  String getColumnName();

  /**
   * The data type code; 20 marks the has-record flag column of a change set.
   */
  int getType();

  /** The data type code of the value (an aggregate's argument). */
  int getDataType() throws DatabaseException;

  /** The set quantifier of an aggregate's argument: DISTINCT or ALL. */
  String getQuantifier() throws DatabaseException;

  /** Marks it as read by an expression (a derived column) rather than given as it is. */
  void setDerived(boolean derived);
}
