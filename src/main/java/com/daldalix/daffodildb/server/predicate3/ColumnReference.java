package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate2.QualifierPart;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;

/**
 * Parse node of {@code <column reference> ::= <identifier> [ <period> <identifier> ] [ <period>
 * <identifier> ]}. Once resolved it is a column of a table of a query: {@link #table} and
 * {@link #position} (in that table's row) say which, {@link #level} how many enclosing queries
 * out that table is (0: the reference's own query), and the index the position of the value in
 * the row the reference is evaluated on.
 */
public class ColumnReference implements Column, ColumnDefinition,
    com.daldalix.daffodildb.server.variable.ColumnReference, ColumnDescriptor, Cloneable {
  public String _identifier2;
  public QualifierPart _OptSperiod_991726143identifier1;
  public QualifierPart _OptSperiod_991726143identifier0;

  public TableDetail table;
  public int position = -1;
  public int level;
  private int index = -1;
  private int dataType = -1;
  private int size;
  private String description;
  private boolean derived;

  /** The parts of the name as written: [[catalog.]schema.]table.column, or column. */
  public String[] getNameParts() {
    int n = 1 + (_OptSperiod_991726143identifier1 == null ? 0 : 1)
        + (_OptSperiod_991726143identifier0 == null ? 0 : 1);
    String[] parts = new String[n];
    parts[0] = _identifier2;
    if (n > 1)
      parts[1] = _OptSperiod_991726143identifier1._identifier0;
    if (n > 2)
      parts[2] = _OptSperiod_991726143identifier0._identifier0;
    return parts;
  }

  /** The table (or correlation) name the reference is qualified with, or null. */
  public String getQualifier() {
    String[] parts = getNameParts();
    return parts.length < 2 ? null : parts[parts.length - 2];
  }

  public int getIndex() throws DatabaseException {
    if (index < 0)
      throw new DatabaseException("DSE565", new Object[] {"getIndex()"});
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getColumnIndex() throws DatabaseException {
    return getIndex();
  }

  public void setColumnIndex(int index) {
    setIndex(index);
  }

  public String getName() {
    String[] parts = getNameParts();
    return parts[parts.length - 1];
  }

  public String getColumnName() {
    return getName();
  }

  /** The table it is resolved to: views compare conditions' columns by it. */
  public Object getColumnInfo() {
    return table;
  }

  public void initialize(ExecutionRequest executionRequest) {
  }

  public int getType() {
    return dataType;
  }

  /** Its table is a TableDetail (table), not a ColumnName. */
  public ColumnName getTableDetails() {
    return null;
  }

  /** Not the argument of a set function. */
  public String getQuantifier() {
    return null;
  }

  public int getDataType() {
    return dataType;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  /** Takes what the other reference is resolved to (its table, position, index and type). */
  public void copyResolution(ColumnReference from) {
    table = from.table;
    position = from.position;
    level = from.level;
    index = from.index;
    dataType = from.dataType;
    size = from.size;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDerived(boolean derived) {
    this.derived = derived;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _identifier2,
        _OptSperiod_991726143identifier1,
        _OptSperiod_991726143identifier0});
  }
}
