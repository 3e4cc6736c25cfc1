package com.daldalix.daffodildb.server.datasystem.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.infoschema.SystemTableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import org.junit.Test;

/**
 * The system table layouts of SystemTableDefinitions under the CatalogConstants names they are
 * joined to (by layout, not by name) and as getAllTableDefinitions builds them.
 */
public class SystemTableLayoutTest {

  /**
   * The six tables whose CatalogConstants name is another layout's SystemTableNames name get the
   * layout SystemIndexCreator keys them on ({table, column, ordinal}); so do the storage tables
   * TableDirectory writes.
   */
  @Test
  public void catalogNamesGetTheLayoutTheirIndexesUse() throws Exception {
    Object[][] keys = {
        {CatalogConstants.TABLE_CONSTRAINTS, "constraint_name", 7},
        {CatalogConstants.KEY_COLUMN_USAGE, "ordinal_position", 12},
        {CatalogConstants.TABLE_PRIVILEGES, "privilege_type", 10},
        {CatalogConstants.ROUTINES, "specific_name", 7},
        {CatalogConstants.USER_DEFINED_TYPES, "user_defined_type_name", 7},
        {CatalogConstants.INDEX_INFO, "indexname", 8},
        // TABLE_INFO rows are {catalog, schema, table, head, tail}; COLUMN_INFO rows end in the index
        {SystemTableNames.TABLE_INFO, "endaddress", 4},
        {SystemTableNames.COLUMN_INFO, "columnindex", 6},
        {SystemTableNames.INDEX_INFO, "fixedvariable", 9}};
    for (Object[] key : keys) {
      Object[][] rows = SystemTableDefinitions.getTableRows((QualifiedIdentifier) key[0]);
      assertEquals(key[0].toString(), key[1],
          ((String) rows[(Integer) key[2]][0]).toLowerCase());
    }
  }

  /** Each table getAllTableDefinitions builds has the columns getTableRows gives for its name. */
  @Test
  public void allTableDefinitionsHaveTheirOwnLayout() throws Exception {
    for (Object o : SystemTableDefinitions.getAllTableDefinitions()) {
      Object[] pair = (Object[]) o;
      assertArrayEquals(pair[0].toString(),
          SystemTableDefinitions.getTableRows((QualifiedIdentifier) pair[0]),
          ((ArrayRowSet) pair[1]).getRows());
    }
  }
}
