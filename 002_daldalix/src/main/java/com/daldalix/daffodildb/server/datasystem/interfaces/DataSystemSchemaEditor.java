package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.collections.NamedObject;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;

/**
 * Contract for mutable catalog-backed persistence.
 */
public interface DataSystemSchemaEditor extends Catalog {
  /**
   * Column and index changes are addressed by entity plus name; any failure surfaces as
   * DatabaseException rather than a return flag.
   */
  void addColumn(NamedObject entity, String columnName, ColumnDef definition) throws DatabaseException;

  void alterColumn(NamedObject entity, String columnName, ColumnDef definition) throws DatabaseException;

  void dropColumn(NamedObject entity, String columnName) throws DatabaseException;

  void dropIndex(NamedObject entity, String indexName) throws DatabaseException;

  void updateCell(NamedObject entity, Object rowKey, DataTypeInfo column, Object value) throws DatabaseException;
}
