/*
 * Extends Catalog with write operations on stored entities. Column and index changes name the
 * entity by a QualifiedIdentifier and the column or index by a String, and updateCell writes one
 * value into the row found by rowKey. Each call can fail with DatabaseException.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;

/**
 * Contract for mutable catalog-backed persistence.
 */
public interface DataSystemSchemaEditor extends Catalog {
  void addColumn(QualifiedIdentifier entity, String columnName, ColumnDef definition) throws DatabaseException;

  void alterColumn(QualifiedIdentifier entity, String columnName, ColumnDef definition) throws DatabaseException;

  void dropColumn(QualifiedIdentifier entity, String columnName) throws DatabaseException;

  void dropIndex(QualifiedIdentifier entity, String indexName) throws DatabaseException;

  void updateCell(QualifiedIdentifier entity, Object rowKey, DataTypeInfo column, Object value) throws DatabaseException;
}
