package com.daldalix.daffodildb.server.sql99.types.datatype;

/**
 * The SQL type of a column.
 */
public interface DataType {

  int getTypeCode();
}
