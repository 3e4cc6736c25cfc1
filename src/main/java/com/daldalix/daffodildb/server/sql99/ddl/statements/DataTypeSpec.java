package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate.DataType;
import com.daldalix.daffodildb.server.sql.statement.column.ColumnCollector;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;

/**
 * Parse node of {@code <data type> ::= <type name> [ <type precision> ]}.
 */
public class DataTypeSpec implements DataType, Cloneable {
  public TypeName _typename1;
  public TypePrecision _Opttypeprecision0;

  /** The type's code (TableDefinitions.typeCode). */
  public Object run(Object applicable) throws DatabaseException {
    return new Integer(TableDefinitions.typeCode(this));
  }

  /** A predefined type refers to no column. */
  public void collectColumns(ColumnCollector collector) {
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_typename1, _Opttypeprecision0});
  }
}
