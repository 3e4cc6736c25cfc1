/*
 * Holds the reserved word and search condition of a WHERE clause. Evaluation and every column or
 * value lookup forward directly to searchCondition, so it must be set before any of them is
 * called. Cloning and printing also read reservedWord, so both fields need to be set for those.
 */
package com.daldalix.daffodildb.server.sql.clause;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.common.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.common.ColumnDef;
import com.daldalix.daffodildb.server.sql.common.Filter;
import com.daldalix.daffodildb.server.sql.common.ColumnName;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.variable.ColumnReference;

public class WhereClause implements DbObject, Filter {
  public SearchCondition searchCondition;
  public ReservedWord reservedWord;

  /**
   * Unlike TableReference, both fields are cloned without null checks, so reservedWord and
   * searchCondition must both be set.
   */
  public Object clone() throws CloneNotSupportedException {
    ReservedWord rsd = (ReservedWord) reservedWord.clone();
    SearchCondition ce = (SearchCondition) searchCondition.clone();
    WhereClause clonedWhereClause = new WhereClause();
    clonedWhereClause.reservedWord = rsd;
    clonedWhereClause.searchCondition = ce;
    return clonedWhereClause;
  }


   /**
    * Yields the reserved word and the condition separated by two spaces, with the leading spaces
    * trimmed.
    */
   public String toString() {
     StringBuffer str = new StringBuffer();
     str.append("  ");
     str.append(reservedWord.toString());
     str.append("  ");
     str.append(searchCondition.toString());
     return (str.toString() ).trim();
   }
  /**
   * The argument is ignored, and the result is whatever the search condition's getCondition
   * returns.
   */
  public Object evaluate(Object expression) throws DatabaseException {
    return searchCondition.getCondition();
  }



  /**
   * Package-private, unlike the other accessors, so only code in this package can ask for the
   * descriptors.
   */
  ColumnDescriptor[] getColumns() throws DatabaseException{
    return searchCondition.getColumnDescriptors();
  }


/**
 * obj is handed unchanged to the condition, which computes the values from it.
 */
public Object[] getValues(Object obj) throws DatabaseException{
    return searchCondition.getConditionValues(obj);
}



     public ColumnDef[] getColumnDefs() throws DatabaseException{
       return searchCondition.getColumnDefinitions();
     }

  public ColumnReference[] resolve(ColumnName[] columnNames) throws DatabaseException {
    return searchCondition.resolveColumns(columnNames);
  }
  /**
   * The execution context is used only by passing it to searchCondition, which supplies the column
   * references.
   */
  public ColumnReference[] filter(ExecutionContext executionContext) throws DatabaseException {
    return searchCondition.getColumnReferences(executionContext);
  }
}
