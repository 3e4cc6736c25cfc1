/*
 * Rebuilds a select query from a parsed source query's clauses, adding extra columns, a where
 * condition and order by items given through the setters. begin makes the extra columns the whole
 * select list, and end drops the source order by. getAlias assembles the text, parses it again as
 * a check and returns it.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.Routine;

public class SelectQueryBuilder implements com.daldalix.daffodildb.grammar.AliasRegistry{
  String sourceName,extraWhere,extraOrderBy,extraColumns;
  Routine sourceRule;
  boolean selectListReplaced,orderByDisabled;

  public SelectQueryBuilder(String sourceName) {
    this.sourceName = sourceName;
  }

  public void removeName(String columns) {
    this.extraColumns = columns;
  }

  public void addName(String where) {
    extraWhere = where;
  }

  public void setAlias(String orderBy) {
    extraOrderBy = orderBy;
  }

  public void begin(){
    selectListReplaced = true;
  }
  public void end(){
    orderByDisabled = true;
  }

  public String getAlias() throws DatabaseException{
    sourceRule = (Routine)ObjectRegistry.parseQuery(sourceName);
    QueryClauses clauses = sourceRule.getQueryClauses();
    StringBuffer b = new StringBuffer();
    b.append(" Select ");
    if (!selectListReplaced) {
      b.append(clauses.getSelectList());
      if (extraColumns != null) {
        b.append(",");
        b.append(extraColumns);
      }
    } else
      b.append(extraColumns);
    b.append(" ");
    b.append(clauses.getFromClause());
    b.append(" ");

    String whereClause = clauses.getWhereClause();
    if (extraWhere == null && whereClause != null) {
      b.append(whereClause);
    }
    // With source text "where a=1" and extra "b=2", this yields " where (a=1 ) AND (b=2 )".
    if (extraWhere != null) {
      if (whereClause != null) {
        b.append(" where (");
        // drops the leading where keyword of the existing clause
        whereClause = whereClause.substring(6);
        b.append(whereClause);
        b.append(" ) AND (");
        b.append(extraWhere);
        b.append(" )");

      }else {
        b.append(" where ");
        b.append(extraWhere);
      }
    }

    b.append(" ");
    b.append(clauses.getGroupBy()==null?" ":clauses.getGroupBy());
    b.append(" ");
    b.append(clauses.getHaving()==null?" ":clauses.getHaving() );
    // Source order by text is kept and extended with ",extra"; without it, a fresh order by is
    // written. After end, only the extra items are written.
    if (!orderByDisabled){
      if (clauses.getOrderBy() == null) {
        if (extraOrderBy != null) {
          b.append(" order by ");
          b.append(extraOrderBy);
        }
      } else {
        b.append(" ");
        b.append(clauses.getOrderBy());
        if (extraOrderBy != null) {
          b.append(",");
          b.append(extraOrderBy);
        }
      }
    } else if (extraOrderBy !=null){
      b.append(" order by ");
      b.append(extraOrderBy);
    }
    // The built text is parsed only to validate it; any parse error is replaced by DSE1270.
    try{
      ObjectRegistry.parseQuery(b.toString());
    }catch(DatabaseException de){
      throw new DatabaseException("DSE1270", (Object[])null);
    }

    return b.toString();
  }


}
