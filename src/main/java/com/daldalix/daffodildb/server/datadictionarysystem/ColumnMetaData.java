package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * Column metadata of a table or result: names, count, and the JDBC and SQL type codes.
 */
public interface ColumnMetaData {
  public int getColumnCount() throws DatabaseException;

  public String[] getColumnNames() throws DatabaseException;

  public String getColumnName(int index) throws DatabaseException;

  /**
   * @return the JDBC type code of the column at index
   */
  public int getJdbcType(int index) throws DatabaseException;

  /**
   * @return the SQL type code matching a JDBC type code
   */
  public int getSqlType(int jdbcType) throws DatabaseException;
}
