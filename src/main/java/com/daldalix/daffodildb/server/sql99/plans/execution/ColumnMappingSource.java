/*
 * Interface for sources that pair column names with column definitions and return a named column's
 * value as read through a database session.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;

public interface ColumnMappingSource {

 Object[][] createMapping(String[] columnNames) throws DatabaseException  ;

 Object[] getValue(String columnName, DatabaseSession2 session, ColumnMetadata cmd) throws DatabaseException ;
}
