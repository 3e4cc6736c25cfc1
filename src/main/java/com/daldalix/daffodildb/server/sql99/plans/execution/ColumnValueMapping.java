/*
 * Pairs column names, by position, with the select-list column definitions of a query expression,
 * and answers value lookups by reading the matched definition's column through the session. The
 * pairing table is either passed to the constructor or built once, by createMapping or on the
 * first getValue call, and is then reused for every later lookup.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.common.exception.DatabaseException;

public class ColumnValueMapping implements ColumnMappingSource {
  private QueryExpression queryExpression ;
  private Object[][] mappingOfColumnAndCD;
  public ColumnValueMapping(QueryExpression qe) {
    queryExpression = qe;
  }
  public ColumnValueMapping(QueryExpression qe,Object[][] mappingOfColumnAndCD) {
    this(qe);
    this.mappingOfColumnAndCD = mappingOfColumnAndCD;
  }

  /**
   * An existing table is returned unchanged, so later name arrays are ignored. Otherwise row i
   * holds columnNames[i] and the i-th select column, so the select list needs at least as many
   * entries as there are names.
   */
  public Object[][] createMapping(String[] columnNames) throws DatabaseException {
    if (mappingOfColumnAndCD != null) return mappingOfColumnAndCD;
    int len = columnNames.length;
    ColumnDefinition[] selectColumns = queryExpression.getSelectColumns();
    mappingOfColumnAndCD = new Object[len][2];
    for (int i = 0; i < len; i++) {
      mappingOfColumnAndCD[i][0] = columnNames[i];
      mappingOfColumnAndCD[i][1] = selectColumns[i];
    }
    return mappingOfColumnAndCD;
  }

  public Object[][] getMapping() throws DatabaseException {
    return mappingOfColumnAndCD;
  }
  public QueryExpression getQueryExpression() {
    return queryExpression;
  }

  public Object[] getValue(String columnName, DatabaseSession2 session, ColumnMetadata cmd) throws DatabaseException {
    if (mappingOfColumnAndCD == null) {
      mappingOfColumnAndCD = createMapping(cmd.getColumnNames());
    }
    int lengthofmapping = mappingOfColumnAndCD.length;
    for (int i = 0; i < lengthofmapping; i++) {
      // Names match case-insensitively and the first matching row wins; if no row matches, DSE3515
      // is thrown with the requested name.
      if (((String) mappingOfColumnAndCD[i][0]).equalsIgnoreCase(columnName)) {
        ColumnDefinition columnDefinition = (ColumnDefinition) mappingOfColumnAndCD[i][1];
        ColumnMetadata columnmetadata = columnDefinition.
            getColumnInfo().columnMetadata;

        return session.readColumnValue(columnDefinition.getColumnInfo().
            getColumnIndex(),
                                       columnDefinition.getValueIndex());
      }
    }

    throw new DatabaseException("DSE3515", new Object[]{columnName});
  }
}
